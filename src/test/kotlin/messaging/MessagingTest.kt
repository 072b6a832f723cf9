package messaging

import android.content.Intent
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import androidx.webkit.CallbackAdapter
import app.dispatch.ActionRunnable
import app.dispatch2.TaskDispatcher
import app.lookup.LookupMap
import com.google.android.gms.tasks.*
import com.google.firebase.messaging.*
import messaging.registration.ServiceCallDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.IOException
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val done = Tasks.forResult<Any?>(null)
    private val c = RuntimeEnvironment.getApplication()
    private val id = "com.google.android.gms.appid"
    private val p = c.getSharedPreferences(id, 0)
    private val marker = File(c.noBackupFilesDir, "$id-no-backup")
    private val l = OnSharedPreferenceChangeListener { _, k -> assertNotNull(k) }
    private fun put() = p.edit().putString("a", "b").commit()
    private val r = CallbackAdapter(null, 2)
    private fun reply(vararg kv: Pair<String, String>) = r.then(Tasks.forResult(Bundle().apply { for ((a, b) in kv) putString(a, b) }))
    private fun fails(m: String, f: () -> Any?) = assertEquals(m, assertThrows(IOException::class.java) { f() }.message)
    private fun call(t: t_2) = TaskCompletionSource<Any?>().also { TaskDispatcher(2, t, it).run() }.task

    @Test
    fun replyGivesId() = assertEquals("id", reply("registration_id" to "id", "unregistered" to "u"))

    @Test
    fun replyRules() {
        assertEquals("u", reply("unregistered" to "u"))
        fails("INSTANCE_ID_RESET") { reply("error" to "RST") }
        fails("X") { reply("error" to "X") }
        fails("SERVICE_NOT_AVAILABLE") { reply("x" to "y") }
        fails("SERVICE_NOT_AVAILABLE") { r.then(done) }
        fails("e") { r.then(Tasks.forException(IOException("e"))) }
    }

    @Test
    fun intentTimeout() {
        val k = K_2(Intent("act"))
        ActionRunnable(k, 15).run()
        assertTrue("act" in ShadowLog.getLogsForTag("FirebaseMessaging").last().msg)
        assertNull(k.b.task.result)
    }

    @Test
    fun intentCompletion() {
        val k = K_2(Intent())
        CallbackAdapter(k, 4).onComplete(done)
        assertNull(k.b.task.result)
        ActionRunnable(k, 15).run()
        var i: Boolean? = null
        CallbackAdapter(object : ScheduledFuture<Any?>, Future<Any?> by CompletableFuture() {
            override fun getDelay(u: TimeUnit) = 0L
            override fun compareTo(o: Delayed?) = 0
            override fun cancel(m: Boolean) = true.also { i = m }
        }, 5).onComplete(done)
        assertEquals(false, i)
        CallbackAdapter(k.a, 3).onComplete(done)
        assertSame(k.a, I_2.finished.last())
        assertEquals(listOf(k.a), k().also { TaskDispatcher(1, it, k.a).run() }.handled)
        assertEquals("r", call(t_2 { "r" }).result)
        val e = Exception()
        assertSame(e, call(t_2 { throw e }).exception)
    }

    @Test
    fun autoInit() {
        val m = FirebaseMessaging()
        val a = AutoInit(m, false)
        val e = SimpleEntry<Any, Any>(s_2(a), 0)
        ActionRunnable(e, 17).run()
        assertEquals(0, m.syncsStarted)
        a.enabled = true
        ActionRunnable(e, LookupMap()).run()
        assertEquals(1, m.syncsStarted)
    }

    @Test
    fun restoreClearsAppId() {
        put()
        ServiceCallDispatcher(c)
        assertTrue(p.all.isEmpty() && marker.exists())
    }

    @Test
    fun appIdKept() {
        p.registerOnSharedPreferenceChangeListener(l)
        ServiceCallDispatcher(c)
        assertTrue(marker.exists())
        put()
        ServiceCallDispatcher(c)
        assertEquals("b", p.getString("a", null))
    }
}
