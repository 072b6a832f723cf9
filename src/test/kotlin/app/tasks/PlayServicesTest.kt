package app.tasks

import android.os.*
import com.google.android.gms.common.api.internal.*
import com.google.android.gms.common.internal.a_2
import com.google.android.gms.tasks.TaskCompletionSource
import common.*
import ipc.*
import messaging.registration.ServiceCallDispatcher
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.util.concurrent.*
import kotlin.coroutines.*

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {
    private var code = 0
    private var seen: Any? = null
    private val m = e()
    private val api = r().also { m.o["k"] = it }

    inner class Svc(val f: (Parcel, Parcel?) -> Unit) : Binder() {
        override fun onTransact(c: Int, d: Parcel, r: Parcel?, fl: Int) = true.also { code = c + fl * 100; f(d, r); r?.writeNoException() }
    }
    private fun req(d: Parcel) = assertEquals("1v", "${d.readInt()}" + d.readBundle()!!.getString("k"))
    private fun answer(d: Parcel) = Parcel.obtain().run { writeNoException(); writeValue("ok"); d.readStrongBinder().transact(1, this, null, 0) }
    private fun st(c: Int) = connection.ConnectionStatus(null, null, c)

    @Test
    fun remoteCalls() {
        val b = Bundle().apply { putString("k", "v") }
        fun go(d: ServiceCallDispatcher, c: Int, desc: String, cl: (IBinder) -> Any, read: (Parcel) -> Unit) = TaskCompletionSource<Any?>().run {
            d.k(cl(Svc { p, _ -> p.enforceInterface(desc); read(p) }), this)
            assertEquals(c, code)
            task.result
        }
        val ar = { p: Parcel -> answer(p); req(p) }
        val ex = { p: Parcel -> ar(p); assertEquals(listOf(1, -1, -1, 0, 1, 0), List(6) { p.readInt() }) }
        val id = l0.b_2(Binder()).c
        val x = { it: IBinder -> s0.m0_2(s0.n0_2(it, "X")) }
        assertEquals(listOf("ok", "ok", "ok", null, "ok", "ok"), listOf(
            go(ServiceCallDispatcher(i0.a_2(), j0.w_2(b)), 1, "X", x, ar),
            go(ServiceCallDispatcher(k0.g_2(b), 13), 6, id, { l0.e(l0.b_2(it)) }, ex),
            go(ServiceCallDispatcher(com.google.android.gms.identitycredentials.GetCredentialRequest(b), 14), 1, id, { l0.e(l0.b_2(it)) }, ex),
            go(ServiceCallDispatcher(W.n(b), 7), 101, "Y", { Y.a_2(Y.b_2(it, "Y")) }, ::req),
            go(ServiceCallDispatcher(S.b_2(b), 6), 3, T.a_2(Binder()).c, { T.f_2(T.a_2(it)) }) { req(it); answer(it) },
            go(ServiceCallDispatcher(x0.a_2(b), 0), 2, u0.c_2(Binder()).c, { u0.f_2(u0.c_2(it)) }, ar)))
        val bad = x(Svc { _, r -> r!!.writeException(SecurityException()) })
        assertThrows(SecurityException::class.java) { ServiceCallDispatcher(i0.a_2(), null).k(bad, TaskCompletionSource<Any?>()) }
    }

    @Test
    fun completionsFlowAndChecks() {
        val s = TaskCompletionSource<String>(); ServiceCallDispatcher(s, 0).j("t"); assertEquals("t", s.task.result)
        val f = TaskCompletionSource<String>(); ServiceCallDispatcher(f, 0).onError("e"); assertEquals("e", f.task.exception!!.message)
        val l = ArrayList<Any?>(); val key = r1.h(); ServiceCallDispatcher(l, 0).a(key, "v", null)
        assertEquals("[$key=v]", "$l")
        val flow = ServiceCallDispatcher { seen = this; emit(1); error("x") }
        suspend { flow.collect(object : Z2.i { override suspend fun emit(value: Any?) { code = value as Int } }) }
            .startCoroutine(Continuation(EmptyCoroutineContext) { assertEquals("x", it.exceptionOrNull()!!.message) })
        assertEquals(1, code); assertTrue((seen as a3.j).released)
        assertThrows(IllegalArgumentException::class.java) { ServiceCallDispatcher(setOf("x", "com.chrome.beta")) }
        ServiceCallDispatcher(setOf("x")); ServiceCallDispatcher(setOf())
        assertEquals("a|T|b|*", ServiceCallDispatcher.joinKeyParts("a", "b"))
        repeat(999) { assertTrue(ServiceCallDispatcher.randomNonZeroInt() > 0) }
    }

    @Test
    fun messengerIpc() {
        val q = ArrayList<Runnable>()
        val ex = object : ScheduledThreadPoolExecutor(0) {
            override fun schedule(r: Runnable, t: Long, u: TimeUnit) = null.also { q += r }
        }
        val got = ArrayList<Int>()
        val c = IpcConnection(IpcClient(ex))
        val (r1, r2) = List(2) { IpcRequest(it + 1, 0, null) }
        c.queued += listOf(r1, r2)
        RunnableTask(1, c, Messenger(Handler(Looper.getMainLooper()) { got += it.arg1; true }).binder).run()
        q.removeAt(0).run(); Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2), got)
        c.pendingRequests.remove(2); q[1].run(); assertNull(r2.result.task.exception)
        q[0].run(); assertEquals(3, c.state)
        assertEquals("errors.RequestException: Timed out waiting for response", "${r1.result.task.exception}")
        c.queued += r2; RunnableTask(1, c, null).run()
        assertEquals("Null service connection", r2.result.task.exception!!.message)
    }

    @Test
    fun connectionAndSignInResults() {
        var fail = false
        val cl = { sign: Boolean -> a_2(Svc { d, r ->
            seen = d.readStrongBinder() to d.createStringArrayList()
            if (fail) r!!.writeException(SecurityException())
        }, setOf("s"), sign) }
        val stub = object : AccountAccessorStub() {}
        val cb = t_2(m, "k", cl(true))
        fun go(c: a_2, s: Int = 0, acc: AccountAccessor? = null) = t_2(m, "k", c).also { it.d = acc; it.e = setOf("g"); RunnableTask(it, st(s)).run() }
        fun si(s: Int, a: Int = 0, acc: IBinder? = null) = a_2(Binder(), setOf(), false).let {
            RunnableTask(A_2(cb, setOf("g"), it), signin.SignInResponse(st(s), AccountResponse(st(a), acc))).run(); assertNull(it.service)
        }
        assertTrue(go(cl(true), acc = stub).a); assertEquals(stub to listOf("g"), seen)
        go(cl(false)); assertEquals(null to listOf<String>(), seen)
        cb.a = true; si(0, acc = stub)
        assertSame(stub, cb.d); assertEquals(stub to listOf("g"), seen)
        val remote = Binder(); cb.a = false; seen = null; si(0, acc = remote)
        assertSame(remote, cb.d!!.asBinder()); assertEquals(setOf("g"), cb.e); assertNull(seen)
        si(0); si(0, 5); si(8)
        val c = cl(false); fail = true
        go(c); assertNull(c.service); go(c, 7)
        assertEquals(listOf(4, 5, 8, 10, 7), api.failures.map { it.first.errorCode })
    }
}
