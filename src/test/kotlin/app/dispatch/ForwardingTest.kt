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
import androidx.webkit.CallbackAdapter
import androidx.window.area.*
import app.dispatch2.TaskDispatcher
import com.google.android.gms.tasks.*
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.*
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore.*
import io.flutter.plugins.firebase.database.*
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
        val p = androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController(k)
        val i = androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController(k)
        val d = androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController(k)
        val x = CreateCredentialResponse(); val g = GetCredentialResponse(); val u = GetCredentialUnknownException(); val z = SignalCredentialStateResponse()
        val v = listOf(u, g, r(g), x, x, u, r(x), g, GetCredentialUnsupportedException(), x, x, CreateCredentialException(), x)
        listOf(b, b, b, p, androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController(k),
            i, i, i, i, d, androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController(k), k,
            CreatePublicKeyCredentialController(k)).zip(v).forEachIndexed { j, (t, y) -> s(j + 4, t, y).run() }
        listOf(b, p, i, d).forEachIndexed { j, t -> t.outcome = j; a(t, j + 1).run() }
        go(TaskDispatcher(3, k, x), TaskDispatcher(9, k, z))
        CallbackAdapter(b_2(k), 7).onSuccess(g); CallbackAdapter(b_2(k), 9).onSuccess(x); CallbackAdapter(L1.i(k), 0).onSuccess(z)
        assertEquals(v.map { (it as? r)?.element ?: it } + listOf(0, 1, 2, 3, x, z, g, x, z), o)
    }

    @Test fun media3() {
        val p = androidx.media3.common.SimpleBasePlayer(); val f = app.tasks.PendingFuture(); val v = androidx.media3.common.util.ConditionVariable()
        val m = MediaMetricsListener(); val w = androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView(); val t = SurfaceTexture(0)
        val d = DefaultAnalyticsCollector(app.queue.ActionQueue())
        val q = androidx.media3.exoplayer.smoothstreaming.SsMediaSource(); val n = androidx.media3.exoplayer.source.ads.AdsMediaSource()
        val e = listOf(TrackChangeEvent.Builder(1).build(), NetworkEvent.Builder().build(), PlaybackErrorEvent.Builder().setException(Exception()).build(),
            PlaybackMetrics.Builder().build(), PlaybackStateEvent.Builder().build())
        p.pendingOperations += f
        go(*e.mapIndexed { i, y -> s(20 + i, m, y) }.toTypedArray(), s(18, p, f), s(19, c, v), s(25, w, t), a(d, 5), a(q, 6), a(n, 7))
        app.tasks.CallableTask(androidx.media3.exoplayer.a_2 { o += t }, 0).call()
        assertEquals(listOf(e, t, t), listOf(m.reported, w.surfaceTexture, o[0]))
        assertTrue(p.pendingOperations.isEmpty() && v.isOpen && d.released && q.released && n.released)
    }

    @Test fun windowAndWebkit() {
        val w = WebViewCompat.WebViewStartUpCallback { o += it }; val y = WebViewStartUpResult(7); val e = WindowAreaSessionCallback { o += 3 }
        val q = androidx.window.layout.adapter.sidecar.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper { o.add(it.displayFeatures) }
        go(a(WindowAreaPresentationSessionCallback { o += 4 }, 9), a(e, 10), a(WindowAreaControllerImpl.RearDisplaySessionConsumer(e), 11), a(q.callback, 12),
            s(26, w, y), s(27, androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper { o.add(it) }, arrayListOf(2)),
            s(28, q, androidx.window.layout.WindowLayoutInfo(listOf(1))), { CallbackAdapter(w, 0).onSuccess(y) }, a(w, 8))
        assertTrue(o.removeAt(8) is WebViewStartUpResult)
        assertEquals(listOf(4, 3, 3, listOf<Any>(), y, listOf(2), listOf(1), y), o)
    }

    @Test fun others() {
        val j = com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService()
        j.onStartJob(org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.job.JobParameters::class.java))
        ShadowLooper.idleMainLooper()
        val l = androidx.browser.trusted.TrustedWebActivityServiceConnectionPool(); val u = android.net.Uri.parse("h:o"); val h = Shadows.shadowOf(j)
        val m = app.messages.Message(1); val v = Violation()
        go(s(1, app.tasks.MessageTarget { o += it }, m), s(2, l, u), s(3, androidx.core.content.res.ResourcesCompat.FontCallback { o += it }, Typeface.DEFAULT),
            s(17, androidx.lifecycle.DispatchQueue { it.run() }, Runnable { o += 5 }), TaskDispatcher(14, FragmentStrictMode.Policy { o += it }, v), TaskDispatcher(15, "F", v))
        assertEquals(listOf(m, Typeface.DEFAULT, 5, v, true, false, setOf(u), "Policy violation in F"),
            o + listOf(h.isJobFinished, h.isRescheduleNeeded, l.origins, ShadowLog.getLogsForTag("FragmentStrictMode")[0].msg))
    }

    @Test fun flutterPlugins() {
        val k = object : B.k {}; val d = n1.d_2(); val t = List(3) { TaskCompletionSource<Any?>() }; val m = mapOf("k" to 2)
        val b = FirebaseDatabasePlugin(mutableMapOf("a" to 1)); val x = TransactionExecutor(); val e = Exception()
        val j = io.flutter.plugins.webviewflutter.JavaScriptChannel(); val r = io.flutter.plugin.common.BinaryMessenger()
        go(TaskDispatcher(4, io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin(m), t[0]), TaskDispatcher(5, "a", t[1]), TaskDispatcher(6, b, t[2]), TaskDispatcher(7, x, m), TaskDispatcher(8, j, "h"),
            TaskDispatcher(99, channels.PendingReply(r.Reply("c")), arrayListOf(3)), a(io.flutter.plugin.platform.PlatformViewsController { o += 9 }, 16))
        CallbackAdapter(object : VoidResult { override fun success() {}; override fun error(e: Throwable) { o += e } }, 13).onComplete(Tasks.forException(e))
        CallbackAdapter(object : Result { override fun success(r: Any?) { o += r }; override fun error(e: Throwable) {} }, 0).onComplete(Tasks.forResult(8))
        val p = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> { o += it }
        CallbackAdapter(GenerateInterfaces { "$it!" }, 11).onMessage(1, p); CallbackAdapter(MultiFactoResolverHostApi { "$it?" }, 0).onMessage(2, p)
        for ((i, y) in listOf(18 to d1.a_2(), 0 to j1.a_2())) { CallbackAdapter(d, i).b { y }; o += d.c.get() === y }
        val h = CallbackAdapter(arrayOf(TextView::class.java), 0)
        assertEquals(listOf(9, e, 8, "1!", "2?", true, true, m, "a", null, m, listOf("h"), mapOf<Any, Any>(), listOf("c" to listOf(3)), k, d, true, false),
            o + (t + x.result).map { it.task.result } + listOf(j.posted, b.instances, r.sent,
            CallbackAdapter(io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar { it }, 10).c(k), CallbackAdapter(d, 0).c(k), h.run(Button(c)), h.run(Space(c))))
    }
}
