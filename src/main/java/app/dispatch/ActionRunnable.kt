/*
 * Each instance performs one deferred operation when run: the action code picks a branch, which
 * casts targetObject and either forwards it to a static helper or does the work inline. The inline
 * branches do several jobs: they chain an App Check token refresh, write a queue to preferences,
 * log and settle a timed-out intent, emit channel and connectivity events, and drain a host queue.
 * Branch 0 loops back into this class by posting a branch-5 instance for the same collector. Any
 * code above 21, or below 0, shows the holder's toast if one is set.
 */
package app.dispatch

import android.util.Log

import androidx.core.util.Consumer
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.webkit.CallbackAdapter
import androidx.webkit.WebViewCompat
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0

import com.google.firebase.messaging.K_2
import com.google.firebase.messaging.s_2

import app.channels.ChannelListener
import app.connectivity.ConnectivityReceiver
import app.dispatch2.AppCheckRefreshTask
import app.dispatch2.TokenSuccessHandler
import app.host.HostQueue
import app.locks.GlobalLock
import app.lookup.LookupMap
import app.network.NetworkTypes
import app.prefs.StoredQueue
import app.toast.ToastHolder

import io.flutter.plugin.platform.PlatformViewsController

/**
 * Runs one of several fixed actions chosen by action against targetObject, which is cast to
 * the type that action expects.
 */
class ActionRunnable(
    private val targetObject: Any,
    private val action: Int
): Runnable {
    /**
     * Wraps a map entry with action 17, whose branch reads only the entry's key.
     */
    constructor(
        target: Map.Entry<Any, Any>,
        lookup: LookupMap
    ) : this(target, 17)

    override fun run() {
        when(action) {
            // Does no collector work here; it posts a new ActionRunnable with action 5 onto the
            // collector's queue, so branch 5 runs when that queue processes it.
            0 -> (targetObject as DefaultAnalyticsCollector).run {
                queue.enqueue(ActionRunnable(this, 5))
            }
            // Branches 1 through 12 only cast the target and hand it to a static helper on the
            // named class. The cast type must match the code, or run throws ClassCastException.
            1 -> CredentialProviderBeginSignInController.j(targetObject as CredentialProviderBeginSignInController)
            2 -> CredentialProviderCreatePasswordController.l(targetObject as CredentialProviderCreatePasswordController)
            3 -> CredentialProviderGetSignInIntentController.p(targetObject as CredentialProviderGetSignInIntentController)
            4 -> CreateDigitalCredentialController.p(targetObject as CreateDigitalCredentialController)
            5 -> DefaultAnalyticsCollector.R(targetObject as DefaultAnalyticsCollector)
            6 -> SsMediaSource.a(targetObject as SsMediaSource)
            7 -> AdsMediaSource.d(targetObject as AdsMediaSource)
            8 -> WebViewCompat.a(targetObject as WebViewCompat.WebViewStartUpCallback)
            9 -> WindowAreaControllerImpl.b(targetObject as WindowAreaPresentationSessionCallback)
            10 -> WindowAreaControllerImpl.a(targetObject as WindowAreaSessionCallback)
            11 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b(targetObject as WindowAreaControllerImpl.RearDisplaySessionConsumer)
            12 -> ExtensionWindowBackendApi0.a(targetObject as Consumer<*>)
            13 -> {
                val appCheckRefreshTask = targetObject as AppCheckRefreshTask

                appCheckRefreshTask.store.run {
                    // On success TokenSuccessHandler runs on the store's executor. The failure
                    // listener is attached to the chained task, so either a failed fetch or a
                    // failed success step reaches the CallbackAdapter on the refresh task's
                    // executor.
                    tokenSource.fetchToken().onSuccessTask(
                        executor, TokenSuccessHandler(this)
                    ).addOnFailureListener(
                        appCheckRefreshTask.executor,
                        CallbackAdapter(
                            appCheckRefreshTask, 1
                        )
                    )
                }
            }
            14 -> {
                val storedQueue = targetObject as StoredQueue

                // Locks the item list so code synchronized on the same list cannot change it
                // mid-write. With items a and b and separator "," the stored string is "a,b,",
                // trailing separator included, and an empty list stores an empty string.
                synchronized(storedQueue.items) {
                    val editor = storedQueue.preferences.edit()
                    val builder = StringBuilder()
                    for (item in storedQueue.items) {
                        builder.append(item)
                        builder.append(storedQueue.separator)
                    }
                    editor.putString(storedQueue.key, builder.toString()).apply()
                }
            }
            15 -> {
                val delegate = targetObject as K_2

                // Logs a warning naming the action of the held intent, then settles the held
                // result with null.
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " +
                        delegate.a.action +
                        " finishing."
                )

                delegate.b.trySetResult(null)
            }
            16 -> PlatformViewsController.b(targetObject as PlatformViewsController)
            // The target here is a map entry, normally from the secondary constructor; only its
            // key is used, and the call on it is made only when b() returns true.
            17 -> ((targetObject as Map.Entry<*, *>).key as s_2).a.run {
                if (b()) e.l()
            }
            18 -> (targetObject as ChannelListener).run {
                val name = getName()

                // Only non-presence channels get a synthetic subscription_succeeded event.
                // "private-chat" is reported with empty data through the plugin's onEvent method,
                // while "presence-room" is skipped.
                if (!name.startsWith("presence-")) plugin.invokeMethod(
                    mapOf(
                        "channelName" to name,
                        "eventName" to "pusher:subscription_succeeded",
                        "data" to emptyMap<Any, Any>()
                    ), "onEvent"
                )
            }
            // Holds GlobalLock.lock for the whole run, so the wrapped Runnable never overlaps
            // other code synchronized on that lock.
            19 -> synchronized(GlobalLock.lock) { (targetObject as Runnable).run() }
            20 -> (targetObject as HostQueue).run {
                // Runs queued calls in order until the queue is empty or a call is active
                while (true) {
                    if (pending.isEmpty() || current != null) return

                    // The head is removed only after its runnable returns. If it throws, the entry
                    // stays first for the next drain, and a runnable that sets current is still
                    // removed before the loop stops.
                    pending[0].runnable.run()
                    pending.removeAt(0)
                }
            }
            21 -> (targetObject as ConnectivityReceiver).run {
                // Sends the active network's type, derived from its capabilities, as a success
                // event on the stream.
                events.success(
                    connectivity.connectivityManager.run {
                        NetworkTypes.fromCapabilities(getNetworkCapabilities(getActiveNetwork()))
                    }
                )
            }
            else -> (targetObject as ToastHolder).toast?.show()
        }
    }
}
