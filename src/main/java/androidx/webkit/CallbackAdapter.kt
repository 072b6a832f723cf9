/*
 * Routes callbacks from Play Services tasks, Flutter message and method channels, WebView start-up
 * and view traversal to code for one target, choosing the branch by kind. Each instance is built
 * with a target and a kind, and most branches cast target to the type they expect, so a kind
 * paired with the wrong target fails with ClassCastException only when the callback fires. The
 * launchUrl handler, the App Check retry backoff, the integrity token request and the registration
 * reply parsing carry their own logic; the other branches hand the call straight to a static
 * helper.
 */
package androidx.webkit

import B.k

import app.dispatch.ActionRunnable

import N1.a_2
import N1.b_2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.credentials.playservices.controllers.blockstore.createrestorecredential.CredentialProviderCreateRestoreCredentialController
import androidx.credentials.playservices.controllers.blockstore.getrestorecredential.CredentialProviderGetRestoreCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController

import app.dispatch2.AppCheckRefreshTask

import com.MainActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.messaging.I_2
import com.google.firebase.messaging.K_2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.util.ViewUtils

import java.io.IOException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import k1.d_2

// Shared callback implementation; `kind` selects which behaviour applies to `target`.
class CallbackAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) :
    WebViewCompat.WebViewStartUpCallback,
    OnFailureListener,
    Continuation<Any?, Any?>,
    OnCompleteListener<Any?>,
    SuccessContinuation<Any?, Any?>,
    OnSuccessListener<Any?>,
    d_2,
    BasicMessageChannel.MessageHandler<Any?>,
    MethodChannel.MethodCallHandler,
    a_2,
    ViewUtils.ViewVisitor {

    /**
     * Both branches read the future and store its value the same way; they differ only in the
     * class the value is cast to, and a value of another class throws ClassCastException before
     * anything is stored.
     */
    override fun b(future: b_2) {
        when (this.kind) {
            18 -> {
                val holder = this.target as n1.d_2
                val value = future.get() as d1.a_2
                holder.c.set(value)
                return
            }
            else -> {
                val holder = this.target as n1.d_2
                val value = future.get() as j1.a_2
                holder.c.set(value)
                return
            }
        }
    }

    /**
     * Only kind 10 uses input; for any other kind the input is ignored and target is returned as
     * is.
     */
    override fun c(input: k): Any? {
        when (this.kind) {
            10 -> return FlutterFirebaseAppRegistrar.a(this.target as FlutterFirebaseAppRegistrar, input)
            else -> return this.target
        }
    }

    /**
     * Kinds 3, 4 and 5 act on target without reading the task, so they run the same whether it
     * succeeded or failed; kind 13 and all other kinds pass the task on to a result callback.
     */
    override fun onComplete(task: Task<Any?>) {
        when (this.kind) {
            3 -> {
                I_2.b(this.target as Intent)
                return
            }
            4 -> {
                (this.target as K_2).b.trySetResult(null)
                return
            }
            // cancel(false) stops the scheduled future from starting but does not interrupt it if
            // it is already running.
            5 -> {
                (this.target as ScheduledFuture<*>).cancel(false)
                return
            }
            13 -> {
                FlutterFirebaseCorePlugin.h(this.target as GeneratedAndroidFirebaseCore.VoidResult, task)
                return
            }
            else -> {
                FlutterFirebaseCorePlugin.o(this.target as GeneratedAndroidFirebaseCore.Result, task)
                return
            }
        }
    }

    /**
     * This runs for every kind, so target must always be an AppCheckRefreshTask when it is used as a failure
     * listener.
     */
    override fun onFailure(e: Exception) {
        // A delay of -1 marks that no earlier failure was seen. Worked sequence on repeated
        // failures: 30, 60, 120, 240, 480, then 960 for every later failure, since 480 * 2 is not
        // below 960.
        val refreshTask = this.target as AppCheckRefreshTask
        // A retry still pending is cancelled before the next one is scheduled.
        refreshTask.cancelScheduledRetry()
        // Retry delay starts at 30 seconds and doubles up to 960 seconds.
        refreshTask.retryDelaySeconds =
            if (refreshTask.retryDelaySeconds == -1L) 30L
            else if (refreshTask.retryDelaySeconds * 2L < 960L) refreshTask.retryDelaySeconds * 2L
            else 960L
        // The scheduled future is kept in scheduledRetry so later code can reach it.
        refreshTask.scheduledRetry =
            refreshTask.scheduler.schedule(ActionRunnable(refreshTask, 13), refreshTask.retryDelaySeconds, TimeUnit.SECONDS)
    }

    /**
     * Kind 11 goes to the GenerateInterfaces handler and all other kinds to
     * MultiFactoResolverHostApi, with message and reply passed through unchanged.
     */
    override fun onMessage(
        message: Any?,
        reply: BasicMessageChannel.Reply<Any?>,
    ) {
        when (this.kind) {
            11 -> {
                GeneratedAndroidFirebaseAuth.GenerateInterfaces.a(
                    this.target as GeneratedAndroidFirebaseAuth.GenerateInterfaces,
                    message,
                    reply,
                )
                return
            }
            else -> {
                GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi.e(
                    this.target as GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi,
                    message,
                    reply,
                )
                return
            }
        }
    }

    /**
     * Only the launchUrl method is handled; it needs both url and media string arguments, though
     * media is used only in a failure toast.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "launchUrl") {
            val url = call.argument<String>("url")
            val media = call.argument<String>("media")

            // A missing url or media is reported as INVALID_ARGUMENT without touching the
            // activity.
            if (url != null && media != null) {
                val activity = this.target as MainActivity

                // Uri.parse does not validate; a string without a scheme, such as example.com,
                // gives a null scheme, which the list check below rejects.
                val uri =
                    Uri.parse(
                        url,
                    )
                val intent =
                    Intent(
                        "android.intent.action.VIEW",
                        uri,
                    )
                // launched becomes true only after startActivity returns, so both the
                // disallowed-scheme path and a thrown exception end in UNSUPPORTED_URL.
                var launched = false

                try {
                    // Only these URL schemes are handed to other apps.
                    if (listOf(
                            "http", "https", "mailto", "tel", "sms",
                            "whatsapp", "fb", "fb-messenger", "instagram",
                            "twitter", "telegram", "tg", "skype", "line",
                            "wechat", "viber", "zalo", "dana", "danaid",
                        ).contains(uri.scheme)
                    ) {
                        activity.startActivity(intent)
                        launched = true
                    } else {
                        Toast.makeText(activity, "Unable to launch $media URL.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // startActivity throws when no activity handles the intent; that and any other
                    // exception from the block lands here.
                    Toast.makeText(
                        activity,
                        "No application found to handle this URL",
                        Toast.LENGTH_SHORT,
                    ).show()
                }

                // Exactly one of success or error is sent per handled call, after any toast has
                // been shown.
                if (launched) {
                    result.success(null)
                } else {
                    result.error("UNSUPPORTED_URL", "No app can handle this URL", null)
                }
            } else {
                result.error("INVALID_ARGUMENT", "URL is null or invalid", null)
            }
        } else {
            result.notImplemented()
        }
    }

    /**
     * Target must be a WebViewStartUpCallback for this override; a different kind is not checked.
     */
    override fun onSuccess(result: WebViewStartUpResult) {
        WebViewCompat.c(this.target as WebViewCompat.WebViewStartUpCallback, result)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(view: View): Boolean = ViewUtils.b(this.target as Array<Class<*>>, view)

    /**
     * Chains a nonce into a Play Integrity token request: holder.a is widened to Long as the cloud
     * project number, and the returned task completes with the integrity token response rather
     * than a value built here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun then(o: Any?): Task<Any?> {
        val nonceHolder = o as f1.a_2
        val holder = this.target as f1.b_2
        val requestObj =
            IntegrityTokenRequest.builder()
                .setCloudProjectNumber(holder.a.toLong())
                .setNonce(nonceHolder.a)
                .build()
        val integrityTokenResponseTask =
            holder.b.requestIntegrityToken(requestObj)
        return integrityTokenResponseTask as Task<Any?>
    }

    /**
     * Kinds 7 and 9 expect the same target class but go to the create and get restore-credential
     * controllers; every other kind goes to SignalCredentialStateController with an L1.i target.
     */
    override fun onSuccess(o: Any?) {
        when (this.kind) {
            7 -> {
                CredentialProviderCreateRestoreCredentialController.d(
                    this.target as androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.b_2,
                    o,
                )
                return
            }
            9 -> {
                CredentialProviderGetRestoreCredentialController.e(
                    this.target as androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.b_2,
                    o,
                )
                return
            }
            else -> {
                SignalCredentialStateController.d(
                    this.target as L1.i,
                    o,
                )
                return
            }
        }
    }

    /**
     * Kind 2 turns a reply bundle into a token string; every other kind chains a reCAPTCHA
     * execution onto a client task.
     */
    override fun then(task: Task<Any?>): Any? {
        when (this.kind) {
            2 -> {
                // getResult with IOException rethrows a failed task's IOException as is, so
                // callers see the same exception type as the checks below.
                val bundle =
                    task.getResult(IOException::class.java) as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // Lookup order is registration_id, then unregistered, then error. Example: a
                // bundle holding only error=RST throws INSTANCE_ID_RESET, error=FOO throws
                // IOException with message FOO, and a bundle with none of the three keys is logged
                // and throws SERVICE_NOT_AVAILABLE.
                var token: String? = bundle.getString("registration_id")
                if (token == null) {
                    token = bundle.getString("unregistered")
                    if (token == null) {
                        val error = bundle.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        // The new Throwable records the call stack in the log without being
                        // thrown.
                        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return token
            }
            else -> {
                // holder.a is passed as the action to executeTask on the client that the previous
                // task produced.
                val holder = this.target as h1.c_2
                val nextTask: Task<*>
                if (task.isSuccessful) {
                    nextTask =
                        (task.result as RecaptchaTasksClient).executeTask(
                            holder.a,
                        )
                } else {
                    // A failed client task is not retried; its exception is carried into a failed
                    // task so later continuations see the original cause.
                    Log.w("rCEAppCheckProvider", "Recaptcha task failed", task.exception)
                    nextTask = Tasks.forException<Any>(task.exception!!)
                }
                return nextTask
            }
        }
    }
}
