package app.dispatch2

import app.dispatch.ActionRunnable
import app.dispatch.SwitchRunnable
import androidx.webkit.CallbackAdapter
import com.google.android.gms.tasks.*
import com.google.android.play.core.integrity.*
import com.google.android.recaptcha.*
import com.google.firebase.appcheck.AppCheckExchange
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tokens.BaseToken
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class AppCheckTest {
    private val p = "com.google.firebase.appcheck."
    private val q = ArrayList<Runnable>()
    private val ex = Executor { q += it }
    private fun store(s: TokenSource = AppCheckExchange(1)) = AppCheckStore(RuntimeEnvironment.getApplication(), s, ex)
    private fun prefs(s: AppCheckStore) = s.storage.preferences.get()
    private fun drain() { while (q.isNotEmpty()) q.removeAt(0).run() }
    private fun restore(s: AppCheckStore) = TaskCompletionSource<Void?>().also { SwitchRunnable(29, s, it).run() }.task.result

    @Test
    fun refreshKeepsAndSavesTheToken() {
        val s = store(AppCheckExchange(3600))
        ActionRunnable(AppCheckRefreshTask(s, ex, ScheduledThreadPoolExecutor(1)), 13).run()
        assertNull(s.cachedToken)
        drain()
        val t = s.cachedToken!!
        assertEquals(3600, t.expiresIn)
        assertTrue(prefs(s).getString(p + "APP_CHECK_TOKEN", null)!!.contains(t.token))
    }

    @Test
    fun failuresRetryAfter30To960() {
        var n = 0
        val s = store { n++; Tasks.forException(Exception()) }
        val d = ArrayList<Long>()
        val f = ArrayList<ScheduledFuture<*>>()
        val r = ArrayList<Runnable>()
        val c = object : ScheduledThreadPoolExecutor(1) {
            override fun schedule(x: Runnable, t: Long, u: TimeUnit) =
                super.schedule(x, t, u).also { r += x; d += u.toSeconds(t); f += it }
        }
        ActionRunnable(AppCheckRefreshTask(s, ex, c), 13).run()
        repeat(7) { drain(); r.last().run() }
        drain()
        c.shutdownNow()
        assertEquals(listOf(30L, 60, 120, 240, 480, 960, 960, 960), d)
        assertEquals(8, n)
        assertTrue(f.dropLast(1).all { it.isCancelled })
    }

    @Test
    fun savedTokensRestore() {
        val s = store()
        for (t in listOf(DefaultToken("a", 5, 7), object : BaseToken("raw") {})) {
            TaskDispatcher(0, s, t).run()
            val r = store()
            assertNull(restore(r))
            assertEquals(t.token, r.cachedToken!!.token)
            if (t is DefaultToken) assertEquals(listOf(5L, 7L), r.cachedToken!!.run { listOf(receivedAt, expiresIn) })
        }
        assertEquals("UNKNOWN_APP_CHECK_TOKEN", prefs(s).getString(p + "TOKEN_TYPE", null))
    }

    @Test
    fun unknownTypeOrBadJsonRestoresNothing() {
        val s = store()
        val old = DefaultToken("old", 1, 2).also { s.cachedToken = it }
        prefs(s).edit().putString(p + "TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN").putString(p + "APP_CHECK_TOKEN", "{").commit()
        assertNull(restore(s))
        assertEquals(2, prefs(s).all.size)
        prefs(s).edit().putString(p + "TOKEN_TYPE", "X").commit()
        assertNull(restore(s))
        assertSame(old, s.cachedToken)
        assertEquals(0, prefs(s).all.size)
    }

    @Test
    fun recaptchaRunsActionOrPassesFailure() {
        val a = CallbackAdapter(h1.c_2(RecaptchaAction("login")), 0)
        assertEquals("bG9naW4", (a.then(Tasks.forResult<Any?>(RecaptchaTasksClient())) as Task<*>).result)
        val e = Exception()
        assertSame(e, (a.then(Tasks.forException<Any?>(e)) as Task<*>).exception)
    }

    @Test
    fun integrityTokenFromNonceAndProject() {
        val t = CallbackAdapter(f1.b_2("42", IntegrityManager()), 0).then(f1.a_2("nonce"))
        assertEquals("NDI6bm9uY2U", (t.result as IntegrityTokenResponse).token)
    }
}
