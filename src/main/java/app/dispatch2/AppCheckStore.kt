package app.dispatch2

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONException
import org.json.JSONObject
import tokens.BaseToken
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.function.Supplier

/** Starts one fetch of a new App Check token. */
fun interface TokenSource {
    /**
     * Each call starts a separate fetch, and callers chain their work on the returned task.
     */
    fun fetchToken(): Task<DefaultToken>
}

/** The current App Check token in memory, where new ones come from, and the storage that keeps it. */
class AppCheckStore(context: Context, val tokenSource: TokenSource, val executor: Executor) {
    /**
     * Building the storage reads nothing from disk, because TokenStorage opens its preferences
     * only when they are asked for.
     */
    val storage = TokenStorage(context)

    /**
     * Volatile, so a token that TokenSuccessHandler sets on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    var cachedToken: DefaultToken? = null
}

/** Opens the token's SharedPreferences when they are asked for. */
class TokenStorage(context: Context) {
    /**
     * This is a Supplier, so getSharedPreferences runs on each get instead of when the storage is
     * made.
     */
    val preferences = Supplier<SharedPreferences> {
        context.getSharedPreferences("com.google.firebase.appcheck.store", Context.MODE_PRIVATE)
    }
}

/** An App Check token with the time it was received and its lifetime, both in milliseconds. */
class DefaultToken(token: String, val receivedAt: Long, val expiresIn: Long) : BaseToken(token) {
    companion object {
        /** Rebuilds a token that TaskDispatcher kind 0 saved as JSON; null when the JSON can't be read. */
        fun fromJson(json: String): DefaultToken? = try {
            // A missing key or a time that isn't a number also throws JSONException here, so those
            // cases give null too.
            JSONObject(json).run { DefaultToken(getString("token"), getLong("receivedAt"), getLong("expiresIn")) }
        } catch (e: JSONException) {
            null
        }

        /** Wraps a token that was saved raw; when it came and how long it lasts are not known. */
        fun fromRawToken(token: String) = DefaultToken(token, 0L, 0L)
    }
}

/**
 * One App Check refresh: the store it fills, the executor its failures are reported on, the
 * scheduler of its retries, the scheduled retry and the retry delay in seconds.
 */
class AppCheckRefreshTask(val store: AppCheckStore, val executor: Executor, val scheduler: ScheduledExecutorService) {
    /**
     * Null while no retry has been scheduled.
     */
    var scheduledRetry: ScheduledFuture<*>? = null
    var retryDelaySeconds = -1L

    /** Cancels the retry that is still pending. */
    fun cancelScheduledRetry() {
        // Passing false lets a retry that has already started finish without being interrupted; a
        // null retry is skipped.
        scheduledRetry?.cancel(false)
    }
}

/** Keeps a fetched token as the store's current token and saves it. */
class TokenSuccessHandler(private val store: AppCheckStore) : SuccessContinuation<DefaultToken, DefaultToken> {
    override fun then(result: DefaultToken): Task<DefaultToken> {
        // The token is cached before it is saved, so readers get it without waiting for the write.
        store.cachedToken = result
        TaskDispatcher(0, store, result).run()
        // The same token is handed on to the next step of the chain.
        return Tasks.forResult(result)
    }
}

/** A token handed out by App Check. */
class TokenResult(val token: String)

class AppCheckLogger private constructor(val tag: String) {
    companion object {
        /**
         * This single logger is shared by every user.
         */
        val logger = AppCheckLogger("FirebaseAppCheck")
    }
}
