/*
 * Exercises the SwitchRunnable, ActionRunnable, TaskDispatcher and CallbackAdapter forwarders.
 * Each takes a receiver and an integer case, and when run, called or invoked as a callback it
 * hands its argument to one method of that receiver. The tests build receivers that record into
 * lists, trigger one or more cases, and compare what was recorded. The cases cover credential
 * callbacks, player operations, strict-mode logging, lifecycle queues, Flutter plugin replies and
 * view class checks. JUnit makes a new instance for each test method, so received starts empty in
 * every test.
 */
package app.dispatch

import B.k
import android.view.View
import android.widget.TextView
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.exoplayer.a_2
import androidx.webkit.CallbackAdapter
import app.dispatch2.TaskDispatcher
import app.tasks.CallableTask
import app.tasks.PendingFuture
import channels.PendingReply
import com.google.android.gms.tasks.Tasks
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.database.TransactionExecutor
import kotlin.jvm.internal.Ref
import n1.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ForwardingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Any?>()

    @Test
    fun credentialsReportResultsAndErrorsApart() {
        val results = ArrayList<Any?>()
        val errors = ArrayList<Any?>()
        // The callback keeps outcomes apart: onResult adds to results and onError adds to errors,
        // so the asserts show which path each case took.
        val callback = object : CredentialManagerCallback<Any?, Any?> {
            override fun onResult(result: Any?) { results += result }
            override fun onError(error: Any?) { errors += error }
        }
        val controller = CredentialProviderBeginSignInController(callback)
        val response = GetCredentialResponse()
        val failure = GetCredentialUnknownException()
        val heldFailure = IllegalStateException()
        // outcome is the value that case 1 later hands to the callback as a result.
        controller.outcome = "signed in"
        SwitchRunnable(5, controller, response).run()
        SwitchRunnable(4, controller, failure).run()
        // Case 6 gets the failure wrapped in a Ref.ObjectRef and reports the ref's element. That
        // is why errors ends with heldFailure itself and not with the ref.
        SwitchRunnable(6, controller, Ref.ObjectRef<Any>().apply { element = heldFailure }).run()
        ActionRunnable(controller, 1).run()
        TaskDispatcher(3, callback, "operand").run()
        // The order follows the run order: response from case 5, outcome from case 1 through
        // ActionRunnable, then "operand" from TaskDispatcher case 3.
        assertEquals(listOf(response, "signed in", "operand"), results)
        assertEquals(listOf(failure, heldFailure), errors)
    }

    @Test
    fun playerDropsOnlyTheFinishedOperationAndTaskRuns() {
        val player = SimpleBasePlayer()
        val finishedOperation = PendingFuture()
        val waitingOperation = PendingFuture()
        player.pendingOperations += listOf(finishedOperation, waitingOperation)
        // Case 18 removes only the operation it is given, so waitingOperation stays pending.
        SwitchRunnable(18, player, finishedOperation).run()
        // CallableTask case 0 runs the wrapped block when call() is invoked.
        CallableTask(a_2 { received += "task ran" }, 0).call()
        assertEquals(setOf(waitingOperation), player.pendingOperations)
        assertEquals(listOf("task ran"), received)
    }

    @Test
    fun strictModeLogAndLifecycleQueue() {
        val violation = Violation()
        TaskDispatcher(15, "F", violation).run()
        // This DispatchQueue runs each runnable at once, so when case 17 enqueues the Runnable,
        // "queued" is recorded before run() returns.
        SwitchRunnable(17, DispatchQueue { it.run() }, Runnable { received += "queued" }).run()
        assertEquals(listOf("queued"), received)
        // Case 15 logs under the FragmentStrictMode tag and uses its first argument, "F", as the
        // name in the message.
        assertEquals("Policy violation in F", ShadowLog.getLogsForTag("FragmentStrictMode")[0].msg)
    }

    @Test
    fun flutterPluginTasksAndCallbacks() {
        val transactions = TransactionExecutor()
        val messenger = BinaryMessenger()
        val holder = d_2()
        val container = object : k {}
        val textViews = CallbackAdapter(arrayOf(TextView::class.java), 0)
        TaskDispatcher(7, transactions, mapOf("first" to 1)).run()
        // Case 7 runs a second time, but the result task keeps only the first map, as the assert
        // below shows.
        TaskDispatcher(7, transactions, mapOf("second" to 2)).run()
        // Case 99 forwards the list as a reply on the "channel" channel of the messenger.
        TaskDispatcher(99, PendingReply(messenger.Reply("channel")), arrayListOf(3)).run()
        ActionRunnable(PlatformViewsController { received += "step ran" }, 16).run()
        assertEquals(mapOf("first" to 1), transactions.result.task.result)
        assertEquals(listOf("channel" to listOf(3)), messenger.sent)
        assertEquals(listOf("step ran"), received)
        // Case 10 applies the registrar's function to the container, which gives a one-element
        // list.
        assertEquals(listOf(container), CallbackAdapter(FlutterFirebaseAppRegistrar { listOf(it) }, 10).c(container))
        // Built with a holder and case 0, the adapter returns that holder whatever argument it
        // gets.
        assertEquals(holder, CallbackAdapter(holder, 0).c(container))
        // Built with an array of classes and case 0, the adapter checks a view against them: a
        // TextView matches and a plain View does not.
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
        // Case 13 reports through the VoidResult form: success() carries no value, and error
        // carries the task's exception.
        CallbackAdapter(recordingResult, 13).onComplete(Tasks.forResult(null))
        CallbackAdapter(recordingResult, 13).onComplete(Tasks.forException(failure))
        // Case 0 reports through the Result form instead, so success carries the task's result
        // value, here 8.
        CallbackAdapter(recordingResult, 0).onComplete(Tasks.forResult(8))
        CallbackAdapter(recordingResult, 0).onComplete(Tasks.forException(failure))
        assertEquals(listOf("success", "error" to failure, "success" to 8, "error" to failure), received)
    }
}
