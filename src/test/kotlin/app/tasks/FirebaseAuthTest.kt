/*
 * Checks token fan-out, forced refresh and several auth callbacks. The shared auth starts with
 * user as its current user. Listeners register through auth.d, each with its own executor, and
 * id-token streams register through auth.b with the shared sink, so one token change reaches both
 * kinds. event builds the map that each stream is expected to emit.
 */
package app.tasks

import app.App
import app.AppException
import auth.AuthComponent
import auth.AuthEntry
import auth.AuthUser
import com.google.android.gms.internal.firebase_auth_api.G
import com.google.android.gms.internal.firebase_auth_api.I_2
import com.google.android.gms.internal.firebase_auth_api.N_2
import com.google.android.gms.internal.firebase_auth_api.O_2
import com.google.android.gms.internal.firebase_auth_api.Q_2
import com.google.android.gms.internal.firebase_auth_api.r1_2
import com.google.firebase.auth.FirebaseAuth
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.auth.k
import listeners.ListenerEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import refresh.TokenRefresher

@RunWith(RobolectricTestRunner::class)
class FirebaseAuthTest {
    private val user = AuthUser("u", "r")
    private val auth = FirebaseAuth().apply { f = user }
    private val events = ArrayList<Any?>()
    private val sink = EventChannel.EventSink { events += it }

    private fun event(stream: String, token: String) = mapOf("stream" to stream, "appName" to "app", "user" to "u", "token" to token)

    @Test
    fun newTokenReachesEachListenerOnItsExecutorAndEachIdTokenStream() {
        val token = auth.n(user, true).result
        val received = ArrayList<String>()
        val queued = ArrayList<Runnable>()
        // One listener runs inline and the other only queues its work. Together they show that
        // each notification goes through that listener's own executor.
        auth.d += ListenerEntry({ received += "direct $it" }, Runnable::run)
        auth.d += ListenerEntry({ received += "queued $it" }, { queued += it })
        auth.b += k(sink, "app", "first")
        auth.b += k(sink, "app", "second")
        RunnableTask(13, auth, token).run()
        // Only the inline listener has run at this point; the queued one runs on the next line.
        assertEquals(listOf("direct ${token.token}"), received)
        queued.forEach(Runnable::run)
        assertEquals(listOf("direct ${token.token}", "queued ${token.token}"), received)
        // Each stream gets one event, in the order the streams were registered, and each event
        // carries its own stream name.
        assertEquals(listOf(event("first", token.token), event("second", token.token)), events)
    }

    @Test
    fun refreshForcesANewTokenForTheSignedInUserAndReportsFailure() {
        val refresher = TokenRefresher()
        val old = auth.n(user, false).result
        App("signed in", AuthComponent(auth))
        // With a signed-in app, the refresher forces a new token, so the stored token is no longer
        // the old object.
        RunnableTask(refresher, "signed in").run()
        assertNotSame(old, auth.tokens[user])
        // A current user with no refresh token makes the refresh fail. The failure is recorded
        // with that user's id in its message.
        auth.f = AuthUser("v", null)
        RunnableTask(refresher, "signed in").run()
        assertEquals("User v has no refresh token", refresher.failures.single().message)
        App("signed out", AuthComponent(FirebaseAuth()))
        // A signed-out app has no user. This run only has to complete without throwing.
        RunnableTask(refresher, "signed out").run()
    }

    @Test
    fun firstAuthEntryOnlyWhenTheListHasOne() {
        val entries = G()
        val received = ArrayList<AuthEntry>()
        val task = RunnableTask(r1_2(entries), I_2 { received += it })
        // On an empty list nothing is reported. Once the list holds entries, only the first entry
        // reaches the callback.
        task.run()
        val first = AuthEntry()
        entries.h_2 += listOf(first, AuthEntry())
        task.run()
        assertEquals(listOf(first), received)
    }

    @Test
    fun sessionHandedOnUnlessMarkedAndEveryKnownOneEnded() {
        val sessions = O_2()
        sessions.c["a"] = Q_2(false)
        sessions.c["b"] = Q_2(true)
        sessions.c["c"] = Q_2(false)
        // "a" is handed on because its flag is false. "b" is flagged, so it is not handed on.
        // "unknown" matches no session. Both known keys are removed, which leaves only "c".
        for (key in listOf("a", "b", "unknown")) RunnableTask(9, sessions, key).run()
        assertEquals(listOf("a"), sessions.handedOn)
        assertEquals(setOf("c"), sessions.c.keys)
    }

    @Test
    fun verificationFailureReachesCallback() {
        val failure = AppException("bad code")
        var received: AppException? = null
        // Case 10 passes the exception to the callback as the same object.
        RunnableTask(10, N_2 { received = it }, failure).run()
        assertSame(failure, received)
    }
}
