package app.dispatch

import android.graphics.*
import android.media.metrics.*
import android.widget.*
import androidx.credentials.*
import androidx.credentials.exceptions.*
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.*
import androidx.fragment.app.strictmode.*
import androidx.media3.exoplayer.analytics.*
import androidx.webkit.*
import androidx.webkit.CallbackAdapter as A
import androidx.window.area.*
import app.dispatch2.TaskDispatcher as T
import app.tasks.*
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.*
import kotlin.jvm.internal.r
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ForwardingTest {
    val o = ArrayList<Any?>()
    val c = RuntimeEnvironment.getApplication()
    fun go(vararg r: Runnable) = r.forEach { it.run() }
    fun s(k: Int, t: Any, a: Any) = SwitchRunnable(k, t, a)
    fun a(t: Any, k: Int) = ActionRunnable(t, k)

    @Test fun credentials() {
        val k = object : CredentialManagerCallback<Any?, Any?> { override fun onResult(r: Any?) { o += r }; override fun onError(e: Any?) { o += e } }
        val b = androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController(k)
        val x = CreateCredentialResponse(); val g = GetCredentialResponse(); val u = GetCredentialUnknownException()
        val e = CreateCredentialException(); val z = SignalCredentialStateResponse(); b.outcome = 1
        go(s(4, b, u), s(5, b, g), s(6, b, r(x)), a(b, 1), s(15, k, e), s(16, CreatePublicKeyCredentialController(k), x), T(3, k, g), T(9, k, z))
        A(b_2(k), 7).onSuccess(g); A(b_2(k), 9).onSuccess(x); A(L1.i(k), 0).onSuccess(z)
        assertEquals(listOf(u, g, x, 1, e, x, g, z, g, x, z), o)
    }

    @Test fun media3() {
        val p = androidx.media3.common.SimpleBasePlayer(); val f = PendingFuture(); val v = androidx.media3.common.util.ConditionVariable()
        val m = MediaMetricsListener(); val d = DefaultAnalyticsCollector(app.queue.ActionQueue()); p.pendingOperations += f
        val w = androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView(); val t = SurfaceTexture(0)
        val e = listOf(TrackChangeEvent.Builder(1).build(), NetworkEvent.Builder().build(), PlaybackErrorEvent.Builder().setException(Exception()).build(),
            PlaybackMetrics.Builder().build(), PlaybackStateEvent.Builder().build())
        go(*e.mapIndexed { i, y -> s(20 + i, m, y) }.toTypedArray(), s(18, p, f), s(19, c, v), s(25, w, t), a(d, 5))
        CallableTask(androidx.media3.exoplayer.a_2 { o += 0 }, 0).call()
        assertEquals(listOf(e, 0, t, true), listOf(m.reported, o[0], w.surfaceTexture, p.pendingOperations.isEmpty() && v.isOpen && d.released))
    }

    @Test fun windowAndWebkit() {
        val w = WebViewCompat.WebViewStartUpCallback { o += it }; val y = WebViewStartUpResult(7); val e = WindowAreaSessionCallback { o += 3 }
        val q = androidx.window.layout.adapter.sidecar.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper { o.add(it.displayFeatures) }
        go(a(WindowAreaPresentationSessionCallback { o += 4 }, 9), a(e, 10), a(WindowAreaControllerImpl.RearDisplaySessionConsumer(e), 11), a(q.callback, 12),
            s(26, w, y), s(27, androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper { o.add(it) }, arrayListOf(2)),
            s(28, q, androidx.window.layout.WindowLayoutInfo(listOf(1))), { A(w, 0).onSuccess(y) }, a(w, 8))
        assertEquals(listOf(4, 3, 3, listOf<Any>(), y, listOf(2), listOf(1), y, true), o.take(8) + (o[8] is WebViewStartUpResult))
    }

    @Test fun others() {
        val j = com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService()
        j.onStartJob(org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.job.JobParameters::class.java)); ShadowLooper.idleMainLooper()
        val l = androidx.browser.trusted.TrustedWebActivityServiceConnectionPool(); val u = android.net.Uri.EMPTY; val h = Shadows.shadowOf(j)
        val m = app.messages.Message(1); val v = Violation()
        go(s(1, MessageTarget { o += it }, m), s(2, l, u), s(3, androidx.core.content.res.ResourcesCompat.FontCallback { o += it }, Typeface.SERIF),
            s(17, androidx.lifecycle.DispatchQueue { it.run() }, Runnable { o += 5 }), T(14, FragmentStrictMode.Policy { o += it }, v), T(15, "F", v))
        assertEquals(listOf(m, Typeface.SERIF, 5, v, true, setOf(u), "Policy violation in F"),
            o + listOf(h.isJobFinished && !h.isRescheduleNeeded, l.origins, ShadowLog.getLogs().last().msg))
    }

    @Test fun flutterPlugins() {
        val k = object : B.k {}; val d = n1.d_2(); val p = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> { o += it }
        a(io.flutter.plugin.platform.PlatformViewsController { o += 9 }, 16).run()
        A(GenerateInterfaces { "$it!" }, 11).onMessage(1, p); A(MultiFactoResolverHostApi { "$it?" }, 0).onMessage(2, p)
        for ((i, y) in listOf(18 to d1.a_2(), 0 to j1.a_2())) { A(d, i).b { y }; o += d.c.get() === y }
        val h = A(arrayOf(Button::class.java), 0)
        assertEquals(listOf(9, "1!", "2?", true, true, k, d, true, false), o + listOf(
            A(io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar { it }, 10).c(k), A(d, 0).c(k), h.run(Button(c)), h.run(TextView(c))))
    }
}
