/*
 * Each instance defers one two-argument call. sort selects a branch, targetObject becomes the
 * receiver and actionObject the argument, and both are cast only when run executes. A mismatched
 * pair therefore fails with ClassCastException at that point, not at construction. Every branch
 * casts actionObject to a non-null type, so it must not be null despite its declared type. Any
 * sort above 28, or below 0, takes the last branch, which reloads a persisted App Check token into
 * the store's cache and completes the passed TaskCompletionSource.
 */
package app.dispatch

import app.messages.Message
import app.dispatch2.AppCheckLogger
import app.dispatch2.AppCheckStore
import app.dispatch2.DefaultToken
import app.tasks.MessageTarget
import app.tasks.PendingFuture

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.util.Log

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.core.content.res.ResourcesCompat
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class SwitchRunnable(
    private val sort: Int,
    private val targetObject: Any,
    private val actionObject: Any?
): Runnable {
    override fun run() {
        val any = actionObject
        val target = targetObject
        when(sort) {
            // Passing false tells the job scheduler that the job needs no reschedule.
            0 -> (target as JobInfoSchedulerService).jobFinished(any as JobParameters, false)
            1 -> (target as MessageTarget).deliver(any as Message)
            // Branches 2 through 28 only forward: they cast both values and pass them to a static
            // helper on the named class, so the pair's types must match the sort chosen at
            // construction.
            2 -> TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool, any as Uri)
            3 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, any as Typeface)
            4 -> CredentialProviderBeginSignInController.l(target as CredentialProviderBeginSignInController, any as GetCredentialUnknownException)
            5 -> CredentialProviderBeginSignInController.f(target as CredentialProviderBeginSignInController, any as GetCredentialResponse)
            6 -> CredentialProviderBeginSignInController.m(target as CredentialProviderBeginSignInController, any as Ref.ObjectRef<*>)
            7 -> CredentialProviderCreatePasswordController.g(target as CredentialProviderCreatePasswordController, any as CreateCredentialResponse)
            8 -> CredentialProviderCreatePublicKeyCredentialController.j(target as CredentialProviderCreatePublicKeyCredentialController, any as CreateCredentialResponse)
            9 -> CredentialProviderGetSignInIntentController.q(target as CredentialProviderGetSignInIntentController, any as GetCredentialUnknownException)
            10 -> CredentialProviderGetSignInIntentController.o(target as CredentialProviderGetSignInIntentController, any as Ref.ObjectRef<*>)
            11 -> CredentialProviderGetSignInIntentController.u(target as CredentialProviderGetSignInIntentController, any as GetCredentialResponse)
            12 -> CredentialProviderGetSignInIntentController.h(target as CredentialProviderGetSignInIntentController, any as GetCredentialUnsupportedException)
            13 -> CreateDigitalCredentialController.c(target as CreateDigitalCredentialController, any as CreateCredentialResponse)
            14 -> CreatePasswordCredentialController.j(target as CreatePasswordCredentialController, any as CreateCredentialResponse)
            // Unlike its neighbours, this branch casts the target to a CredentialManagerCallback
            // rather than to a controller, so the creator must pass the callback itself.
            15 -> CreatePublicKeyCredentialController.f(target as CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>, any as CreateCredentialException)
            16 -> CreatePublicKeyCredentialController.e(target as CreatePublicKeyCredentialController, any as CreateCredentialResponse)
            17 -> DispatchQueue.a(target as DispatchQueue, any as Runnable)
            18 -> SimpleBasePlayer.d(target as SimpleBasePlayer, any as PendingFuture)
            // Here the target is a plain Context, not an instance of the helper's class.
            19 -> AudioManagerCompat.a(target as Context, any as ConditionVariable)
            20 -> MediaMetricsListener.d(target as MediaMetricsListener, any as TrackChangeEvent)
            21 -> MediaMetricsListener.c(target as MediaMetricsListener, any as NetworkEvent)
            22 -> MediaMetricsListener.a(target as MediaMetricsListener, any as PlaybackErrorEvent)
            23 -> MediaMetricsListener.b(target as MediaMetricsListener, any as PlaybackMetrics)
            24 -> MediaMetricsListener.e(target as MediaMetricsListener, any as PlaybackStateEvent)
            25 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, any as SurfaceTexture)
            26 -> WebViewCompat.d(target as WebViewCompat.WebViewStartUpCallback, any as WebViewStartUpResult)
            27 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, any as ArrayList<*>)
            28 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, any as WindowLayoutInfo)

            // Restores the stored App Check token, then completes the task
            else -> {
                val appCheckStore = target as AppCheckStore
                val tag = AppCheckLogger.logger.tag
                val prefs = appCheckStore.storage.preferences

                // A token is rebuilt only when both keys are present. If only one is stored, the
                // result is null and both stored values stay in place.
                val type = prefs.get()
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val token = prefs.get()
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)

                val appCheckToken = if (type != null && token != null) {
                    try {
                        // The type string selects the parser: DEFAULT_APP_CHECK_TOKEN reads the
                        // token as JSON, UNKNOWN_APP_CHECK_TOKEN wraps the raw string, and any
                        // other value, say "FOO", raises IllegalArgumentException.
                        when (type) {
                            "DEFAULT_APP_CHECK_TOKEN" -> {
                                DefaultToken.fromJson(token)
                            }
                            "UNKNOWN_APP_CHECK_TOKEN" -> {
                                DefaultToken.fromRawToken(token)
                            }
                            else -> throw IllegalArgumentException(
                                "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.$type"
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        // Any IllegalArgumentException thrown inside the try, including one from
                        // either parse call, lands here. It is logged with the offending type and
                        // both keys are deleted, so the same unreadable entry yields null without
                        // parsing on the next restore.
                        Log.e(
                            tag,
                            "Failed to parse TokenType of stored token " +
                                    " with type [$type] with exception: ${e.message}",
                            null
                        )

                        prefs.get().edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                            .apply()
                        null
                    }
                } else {
                    null
                }

                // A failed or absent restore leaves cachedToken as it was instead of clearing it.
                if (appCheckToken != null) {
                    appCheckStore.cachedToken = appCheckToken
                }
                val tcs = any as TaskCompletionSource<Void?>

                // The task completes with null whether or not a token was restored, so waiters
                // learn only that loading finished. setResult throws if the task was already
                // completed.
                tcs.setResult(null)
            }
        }
    }

}
