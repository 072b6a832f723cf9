/*
 * Runs under Robolectric to check messaging code. It covers how a registration reply Bundle
 * becomes a token or an IOException, and how handling of an intent is finished by its timeout or
 * by its completion. It also checks that a service call settles a TaskCompletionSource, that
 * auto-init starts a sync only once enabled, and that restored app-ID preferences are wiped once.
 * Each test builds its objects directly and drives them by calling run or onComplete itself on the
 * test thread, so assertions can read results at once without waiting.
 */
package messaging

import android.content.Intent
import android.os.Bundle
import androidx.webkit.CallbackAdapter
import app.dispatch.ActionRunnable
import app.dispatch2.TaskDispatcher
import app.lookup.LookupMap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.AutoInit
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.I_2
import com.google.firebase.messaging.K_2
import com.google.firebase.messaging.k
import com.google.firebase.messaging.s_2
import com.google.firebase.messaging.t_2
import messaging.registration.ServiceCallDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.IOException
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    /**
     * An already completed Task with a null result. It serves as the completion signal passed to
     * onComplete and as a reply that carries no Bundle.
     */
    private val finished = Tasks.forResult<Any?>(null)
    /**
     * Shared by the registration tests. Its then receives an already completed Task and is
     * expected to return the token or throw an IOException.
     */
    private val registration = CallbackAdapter(null, 2)

    /**
     * Puts each pair into the Bundle as a string extra, so a repeated key keeps its last value.
     * The Task is already complete, so then is called with a finished reply.
     */
    private fun reply(vararg values: Pair<String, String>): Any? {
        val bundle = Bundle()
        for ((key, value) in values) bundle.putString(key, value)
        return registration.then(Tasks.forResult(bundle))
    }

    /**
     * Fails the test unless reply throws an IOException, then returns that exception's message, so
     * tests compare error codes as plain strings.
     */
    private fun failure(reply: () -> Any?) = assertThrows(IOException::class.java) { reply() }.message

    /**
     * Runs the dispatcher on the calling thread, so the task is expected to be settled on return.
     * Reading result or exception from an unfinished Task would throw IllegalStateException.
     */
    private fun serviceCall(service: t_2): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        TaskDispatcher(2, service, source).run()
        return source.task
    }

    @Test
    fun registrationReplyGivesTheTokenOrAnError() {
        // When both keys are present, registration_id is expected to take precedence over
        // unregistered.
        assertEquals("id", reply("registration_id" to "id", "unregistered" to "old"))
        assertEquals("old", reply("unregistered" to "old"))
        // The code RST is expected to come out as INSTANCE_ID_RESET, while other codes such as
        // TOO_MANY pass through unchanged as the message.
        assertEquals("INSTANCE_ID_RESET", failure { reply("error" to "RST") })
        assertEquals("TOO_MANY", failure { reply("error" to "TOO_MANY") })
        // A reply without a known key, or a Task with no Bundle at all, is expected to fail with
        // SERVICE_NOT_AVAILABLE.
        assertEquals("SERVICE_NOT_AVAILABLE", failure { reply("other" to "value") })
        assertEquals("SERVICE_NOT_AVAILABLE", failure { registration.then(finished) })
    }

    @Test
    fun intentTimeoutFinishesHandling() {
        val handling = K_2(Intent("received"))
        // The timeout path is expected to log a line under the FirebaseMessaging tag containing
        // the intent's action; last() throws if nothing was logged.
        ActionRunnable(handling, 15).run()
        assertTrue("received" in ShadowLog.getLogsForTag("FirebaseMessaging").last().msg)
        // result is null only once the task has completed with null; reading it before completion
        // would throw.
        assertNull(handling.b.task.result)
    }

    @Test
    fun completedIntentIsFinishedAndItsTimeoutCancelled() {
        val handling = K_2(Intent())
        CallbackAdapter(handling, 4).onComplete(finished)
        assertNull(handling.b.task.result)
        // Scheduled a day ahead, so the future is still pending when the adapter is expected to
        // cancel it.
        val timeout = ScheduledThreadPoolExecutor(1).schedule({}, 1, TimeUnit.DAYS)
        CallbackAdapter(timeout, 5).onComplete(finished)
        assertTrue(timeout.isCancelled)
        CallbackAdapter(handling.a, 3).onComplete(finished)
        // The finished list must end with this very instance, not an equal copy.
        assertSame(handling.a, I_2.finished.last())
        val handler = k()
        // TaskDispatcher with kind 1 is expected to hand handling.a to the handler's handled list.
        TaskDispatcher(1, handler, handling.a).run()
        assertEquals(listOf(handling.a), handler.handled)
    }

    @Test
    fun serviceCallCompletesTheTask() {
        assertEquals("reply", serviceCall(t_2 { "reply" }).result)
        val error = Exception()
        // The task must keep the exact exception thrown inside the service call, not a wrapper.
        assertSame(error, serviceCall(t_2 { throw error }).exception)
    }

    @Test
    fun autoInitSyncsOnlyWhenEnabled() {
        val messaging = FirebaseMessaging()
        val autoInit = AutoInit(messaging, false)
        // The entry's key wraps autoInit; both runnables receive this same entry, so only the
        // enabled flag changes between the two runs.
        val entry = SimpleEntry<Any, Any>(s_2(autoInit), 0)
        ActionRunnable(entry, 17).run()
        // With auto-init disabled, running the action must not start a sync.
        assertEquals(0, messaging.syncsStarted)
        autoInit.enabled = true
        ActionRunnable(entry, LookupMap()).run()
        // After enabling, exactly one sync is expected from one run.
        assertEquals(1, messaging.syncsStarted)
    }

    @Test
    fun appIdPreferencesClearedOnlyAfterARestore() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
        preferences.edit().putString("id", "restored").commit()
        // Relies on the test starting without the no-backup marker file. The first construction is
        // expected to treat the stored preferences as restored data, clear them, and create the
        // marker.
        ServiceCallDispatcher(context)
        assertTrue(preferences.all.isEmpty())
        assertTrue(File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").exists())
        preferences.edit().putString("id", "kept").commit()
        // The marker now exists, so a second construction must leave newly written preferences
        // untouched.
        ServiceCallDispatcher(context)
        assertEquals("kept", preferences.getString("id", null))
    }
}
