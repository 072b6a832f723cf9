package app.dispatch

import B.k
import L1.i
import android.app.job.JobParameters
import android.media.metrics.NetworkEvent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.core.util.Consumer
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.a_2
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.webkit.CallbackAdapter
import androidx.webkit.WebViewCompat.WebViewStartUpCallback
import androidx.webkit.WebViewStartUpResult
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper
import androidx.window.layout.WindowLayoutInfo
import app.dispatch2.TaskDispatcher
import app.messages.Message
import app.tasks.CallableTask
import app.tasks.MessageTarget
import app.tasks.PendingFuture
import channels.PendingReply
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.GenerateInterfaces
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.database.TransactionExecutor
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import kotlin.jvm.internal.r
import n1.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ForwardingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Any?>()

    @Test
    fun credentialsReportResultsAndErrorsApart() {
        val results = ArrayList<Any?>()
        val errors = ArrayList<Any?>()
        val callback = object : CredentialManagerCallback<Any?, Any?> {
            override fun onResult(result: Any?) { results += result }
            override fun onError(e: Any?) { errors += e }
        }
        val controller = CredentialProviderBeginSignInController(callback)
        val response = GetCredentialResponse()
        val failure = GetCredentialUnknownException()
        val heldFailure = IllegalStateException()
        controller.outcome = "signed in"
        SwitchRunnable(5, controller, response).run()
        SwitchRunnable(4, controller, failure).run()
        SwitchRunnable(6, controller, r(heldFailure)).run()
        ActionRunnable(controller, 1).run()
        TaskDispatcher(3, callback, "operand").run()
        CallbackAdapter(i(callback), 0).onSuccess("signal")
        assertEquals(listOf(response, "signed in", "operand", "signal"), results)
        assertEquals(listOf(failure, heldFailure), errors)
    }

    @Test
    fun mediaEventsOperationsAndReleases() {
        val metrics = MediaMetricsListener()
        val networkEvent = NetworkEvent.Builder().build()
        val player = SimpleBasePlayer()
        val finishedOperation = PendingFuture()
        val waitingOperation = PendingFuture()
        val audioReady = ConditionVariable()
        val mediaSource = SsMediaSource()
        player.pendingOperations += listOf(finishedOperation, waitingOperation)
        SwitchRunnable(21, metrics, networkEvent).run()
        SwitchRunnable(18, player, finishedOperation).run()
        SwitchRunnable(19, context, audioReady).run()
        ActionRunnable(mediaSource, 6).run()
        CallableTask(a_2 { received += "task ran" }, 0).call()
        assertEquals(listOf(networkEvent), metrics.reported)
        assertEquals(setOf(waitingOperation), player.pendingOperations)
        assertTrue(audioReady.isOpen)
        assertTrue(mediaSource.released)
        assertEquals(listOf("task ran"), received)
    }

    @Test
    fun windowAndWebViewCallbacks() {
        val startUpCallback = WebViewStartUpCallback { received += it }
        val startUpResult = WebViewStartUpResult(7)
        ActionRunnable(WindowAreaSessionCallback { received += "ended" }, 10).run()
        ActionRunnable(Consumer<WindowLayoutInfo> { received.add(it.displayFeatures) }, 12).run()
        SwitchRunnable(27, SplitListenerWrapper { received.add(it) }, arrayListOf("split")).run()
        SwitchRunnable(26, startUpCallback, startUpResult).run()
        ActionRunnable(startUpCallback, 8).run()
        assertEquals(listOf("ended", listOf<Any>(), listOf("split"), startUpResult), received.take(4))
        assertTrue(received[4] is WebViewStartUpResult)
        assertNotSame(startUpResult, received[4])
    }

    @Test
    fun strictModeLifecycleBrowserJobsAndMessages() {
        val violation = Violation()
        val connectionPool = TrustedWebActivityServiceConnectionPool()
        val origin = Uri.parse("https://example.org")
        val jobService = JobInfoSchedulerService()
        TaskDispatcher(14, FragmentStrictMode.Policy { received += it }, violation).run()
        TaskDispatcher(15, "F", violation).run()
        SwitchRunnable(17, DispatchQueue { it.run() }, Runnable { received += "queued" }).run()
        SwitchRunnable(1, MessageTarget { received += it }, Message("hello")).run()
        SwitchRunnable(2, connectionPool, origin).run()
        SwitchRunnable(0, jobService, Shadow.newInstanceOf(JobParameters::class.java)).run()
        assertEquals(listOf(violation, "queued", Message("hello")), received)
        assertEquals("Policy violation in F", ShadowLog.getLogsForTag("FragmentStrictMode")[0].msg)
        assertEquals(setOf(origin), connectionPool.origins)
        assertTrue(shadowOf(jobService).isJobFinished)
        assertFalse(shadowOf(jobService).isRescheduleNeeded)
    }

    @Test
    fun flutterPluginTasksAndCallbacks() {
        val appNameSource = TaskCompletionSource<Any?>()
        val transactions = TransactionExecutor()
        val javaScriptChannel = JavaScriptChannel()
        val messenger = BinaryMessenger()
        val holder = d_2()
        val futureValue = d1.a_2()
        val container = object : k {}
        val textViews = CallbackAdapter(arrayOf(TextView::class.java), 0)
        TaskDispatcher(5, "app", appNameSource).run()
        TaskDispatcher(7, transactions, mapOf("first" to 1)).run()
        TaskDispatcher(7, transactions, mapOf("second" to 2)).run()
        TaskDispatcher(8, javaScriptChannel, "hello").run()
        TaskDispatcher(99, PendingReply(messenger.Reply("channel")), arrayListOf(3)).run()
        ActionRunnable(PlatformViewsController { received += "step ran" }, 16).run()
        CallbackAdapter(GenerateInterfaces { "$it!" }, 11).onMessage(1) { received += it }
        CallbackAdapter(holder, 18).b { futureValue }
        assertEquals("app", appNameSource.task.result)
        assertEquals(mapOf("first" to 1), transactions.result.task.result)
        assertEquals(listOf("hello"), javaScriptChannel.posted)
        assertEquals(listOf("channel" to listOf(3)), messenger.sent)
        assertEquals(listOf("step ran", "1!"), received)
        assertEquals(futureValue, holder.c.get())
        assertEquals(listOf(container), CallbackAdapter(FlutterFirebaseAppRegistrar { listOf(it) }, 10).c(container))
        assertEquals(holder, CallbackAdapter(holder, 0).c(container))
        assertTrue(textViews.run(TextView(context)))
        assertFalse(textViews.run(View(context)))
    }

    @Test
    fun flutterCompletionsKeepSuccessAndErrorApart() {
        val recordingResult = object : GeneratedAndroidFirebaseCore.VoidResult, GeneratedAndroidFirebaseCore.Result {
            override fun success() { received += "success" }
            override fun success(result: Any?) { received += "success" to result }
            override fun error(error: Throwable) { received += "error" to error }
        }
        val failure = Exception()
        CallbackAdapter(recordingResult, 13).onComplete(Tasks.forResult(null))
        CallbackAdapter(recordingResult, 13).onComplete(Tasks.forException(failure))
        CallbackAdapter(recordingResult, 0).onComplete(Tasks.forResult(8))
        CallbackAdapter(recordingResult, 0).onComplete(Tasks.forException(failure))
        assertEquals(listOf("success", "error" to failure, "success" to 8, "error" to failure), received)
    }
}
