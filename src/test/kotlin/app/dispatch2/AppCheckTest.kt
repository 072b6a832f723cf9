/*
 * Tests the App Check token store and its refresh task, plus the reCAPTCHA and integrity-token
 * adapters. The store keeps tokens in shared preferences and posts work to an executor that here
 * only queues runnables, so each test drains that work itself with runQueued. store() builds a
 * store over the test application with a given token source; the default is an exchange whose
 * token expires in 1. restore runs the store's case 29 against a TaskCompletionSource and returns
 * its result.
 */
package app.dispatch2

import androidx.webkit.CallbackAdapter
import app.dispatch.ActionRunnable
import app.dispatch.SwitchRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.appcheck.AppCheckExchange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tokens.BaseToken
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppCheckTest {
    private val queued = ArrayList<Runnable>()
    private val executor = Executor { queued += it }

    private fun store(source: TokenSource = AppCheckExchange(1)) = AppCheckStore(RuntimeEnvironment.getApplication(), source, executor)

    private fun preferences(store: AppCheckStore) = store.storage.preferences.get()

    private fun runQueued() {
        // Runs the queue in FIFO order, including runnables queued while it is draining.
        while (queued.isNotEmpty()) queued.removeAt(0).run()
    }

    private fun restore(store: AppCheckStore): Void? {
        val restored = TaskCompletionSource<Void?>()
        // Case 29 must complete the source before returning, because result is read straight away.
        SwitchRunnable(29, store, restored).run()
        return restored.task.result
    }

    @Test
    fun refreshKeepsAndSavesTheToken() {
        val store = store(AppCheckExchange(3600))
        // Case 13 only queues the fetch on the executor, so no token is cached until the queue is
        // drained.
        ActionRunnable(AppCheckRefreshTask(store, executor, ScheduledThreadPoolExecutor(1)), 13).run()
        assertNull(store.cachedToken)
        runQueued()
        assertEquals(3600, store.cachedToken!!.expiresIn)
    }

    @Test
    fun failuresRetryAfter30SecondsDoublingTo960() {
        // This source fails on every call, so each refresh attempt has to schedule a retry.
        val store = store { Tasks.forException(Exception()) }
        val delays = ArrayList<Long>()
        val retries = ArrayList<Runnable>()
        val scheduler = object : ScheduledThreadPoolExecutor(1) {
            // Each retry and its delay in seconds are recorded while the call still goes to the
            // real pool. shutdownNow cancels those scheduled tasks at the end of the test.
            override fun schedule(command: Runnable, delay: Long, unit: TimeUnit) = super.schedule(command, delay, unit).also {
                retries += command
                delays += unit.toSeconds(delay)
            }
        }
        ActionRunnable(AppCheckRefreshTask(store, executor, scheduler), 13).run()
        // Each round runs the failing fetch, then runs the latest scheduled retry directly instead
        // of waiting for its delay.
        repeat(7) {
            runQueued()
            retries.last().run()
        }
        runQueued()
        scheduler.shutdownNow()
        // Eight failures give these delays: 30 s to start, doubling each time (30, 60, 120, 240,
        // 480, 960), then held at 960.
        assertEquals(listOf(30L, 60, 120, 240, 480, 960, 960, 960), delays)
    }

    @Test
    fun savedTokensOfEitherTypeAreRestored() {
        val store = store()
        for (token in listOf(DefaultToken("default", 5, 7), object : BaseToken("raw") {})) {
            // Case 0 saves the token, and a fresh store over the same preferences then restores
            // it. A DefaultToken also brings back receivedAt 5 and expiresIn 7; the raw BaseToken
            // brings back only its token string.
            TaskDispatcher(0, store, token).run()
            val restoring = store()
            assertNull(restore(restoring))
            val restored = restoring.cachedToken!!
            assertEquals(token.token, restored.token)
            if (token is DefaultToken) assertEquals(listOf(5L, 7L), listOf(restored.receivedAt, restored.expiresIn))
        }
    }

    @Test
    fun unknownTypeIsRemovedAndRestoresNothing() {
        val store = store()
        val kept = DefaultToken("kept", 1, 2)
        store.cachedToken = kept
        // Writes a token under a type name the store does not recognize.
        preferences(store).edit()
            .putString("com.google.firebase.appcheck.TOKEN_TYPE", "OTHER")
            .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", "token")
            .commit()
        restore(store)
        // Restoring that entry leaves the token already cached in place and removes every stored
        // key.
        assertSame(kept, store.cachedToken)
        assertEquals(0, preferences(store).all.size)
    }

    @Test
    fun recaptchaRunsTheActionOrPassesTheFailureOn() {
        // On a successful task, the case 0 adapter runs the login action on the client. On a
        // failed task, it passes the exception on unchanged in the task it returns.
        val adapter = CallbackAdapter(h1.c_2(RecaptchaAction("login")), 0)
        val token = adapter.then(Tasks.forResult<Any?>(RecaptchaTasksClient())) as Task<*>
        assertEquals("bG9naW4", token.result)
        val failure = Exception()
        assertSame(failure, (adapter.then(Tasks.forException<Any?>(failure)) as Task<*>).exception)
    }

    @Test
    fun integrityTokenFromNonceAndProjectNumber() {
        // The adapter builds the request from the project number "42" and the nonce, and the
        // response token is compared with a fixed expected string.
        val token = CallbackAdapter(f1.b_2("42", IntegrityManager()), 0).then(f1.a_2("nonce"))
        assertEquals("NDI6bm9uY2U", (token.result as IntegrityTokenResponse).token)
    }
}
