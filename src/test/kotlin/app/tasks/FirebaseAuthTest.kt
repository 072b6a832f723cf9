package app.tasks

import app.App
import app.AppException
import app.dispatch2.TaskDispatcher
import app.dispatch2.TokenResult
import auth.*
import com.google.android.gms.internal.firebase_auth_api.*
import com.google.firebase.auth.FirebaseAuth
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.auth.a_2
import io.flutter.plugins.firebase.auth.k
import listeners.ListenerEntry
import listeners.TokenListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import refresh.TokenRefresher

@RunWith(RobolectricTestRunner::class)
class FirebaseAuthTest {
    private val user = AuthUser("u", "r")
    private val auth = FirebaseAuth().apply { f = user }
    private val events = ArrayList<Any?>()
    private val sink = EventChannel.EventSink { events += it }
    private val ev = { s: String, t: String? -> mapOf("stream" to s, "appName" to "app", "user" to "u", "token" to t) }

    @Test
    fun newTokenReachesEachListenerOnItsExecutorAndEachIdTokenStream() {
        val t = auth.n(user, true).result
        val got = ArrayList<String>()
        val queued = ArrayList<Runnable>()
        auth.d += ListenerEntry({ got += "a$it" }, Runnable::run)
        auth.d += ListenerEntry({ got += "b$it" }, { queued += it })
        auth.b += k(sink, "app", "s1")
        auth.b += k(sink, "app", "s2")
        RunnableTask(13, auth, t).run()
        assertEquals(listOf("a${t.token}"), got)
        queued.forEach(Runnable::run)
        assertEquals(listOf("a${t.token}", "b${t.token}"), got)
        assertEquals(listOf(ev("s1", t.token), ev("s2", t.token)), events)
    }

    @Test
    fun streamHandlersPushIdTokenAndAuthState() {
        val t = auth.n(user, false).result.token
        RunnableTask(auth, k(sink, "app", "id")).run()
        RunnableTask(auth, a_2(sink, "app", "st")).run()
        assertEquals(listOf(ev("id", t), ev("st", t) - "token"), events)
    }

    @Test
    fun appCheckTokenReachesListener() {
        var got = ""
        TaskDispatcher(20, TokenListener { got = it }, TokenResult("x")).run()
        assertEquals("x", got)
    }

    @Test
    fun refreshForcesNewTokenOfSignedInUserAndReportsFailure() {
        val r = TokenRefresher()
        val old = auth.n(user, false).result
        App("a1", AuthComponent(auth))
        RunnableTask(r, "a1").run()
        assertNotSame(old, auth.tokens[user])
        auth.f = AuthUser("v", null)
        RunnableTask(r, "a1").run()
        assertEquals("User v has no refresh token", r.failures.single().message)
        App("a2", AuthComponent(FirebaseAuth()))
        RunnableTask(r, "a2").run()
        val s = "Token refreshing started"
        assertEquals(listOf(s, s, "Token refresh failed"), ShadowLog.getLogsForTag("TokenRefresher").map { it.msg })
        assertThrows(IllegalStateException::class.java) { RunnableTask(r, "none").run() }
        assertThrows(IllegalArgumentException::class.java) { RunnableTask(r, "") }
    }

    @Test
    fun firstAuthEntryOnlyWhenListHasOne() {
        val g = G()
        val got = ArrayList<AuthEntry>()
        val task = RunnableTask(r1_2(g), I_2 { got += it })
        task.run()
        val e = AuthEntry()
        g.h_2 += listOf(e, AuthEntry())
        task.run()
        assertEquals(listOf(e), got)
    }

    @Test
    fun sessionHandedOnUnlessMarkedAndEveryKnownOneEnded() {
        val s = O_2()
        s.c["a"] = Q_2(false)
        s.c["b"] = Q_2(true)
        s.c["c"] = Q_2(false)
        listOf("a", "b", "x").forEach { RunnableTask(9, s, it).run() }
        assertEquals(listOf("a"), s.handedOn)
        assertEquals(setOf("c"), s.c.keys)
    }

    @Test
    fun verificationFailureReachesCallback() {
        val e = AppException("bad")
        var got: AppException? = null
        RunnableTask(10, N_2 { got = it }, e).run()
        assertSame(e, got)
    }
}
