package app.tasks

import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.Parcel
import com.google.android.gms.common.api.internal.A_2
import com.google.android.gms.common.api.internal.e
import com.google.android.gms.common.api.internal.r
import com.google.android.gms.common.api.internal.t_2
import com.google.android.gms.common.internal.a_2
import com.google.android.gms.tasks.TaskCompletionSource
import common.AccountAccessorStub
import common.AccountResponse
import connection.ConnectionStatus
import ipc.IpcClient
import ipc.IpcConnection
import ipc.IpcRequest
import messaging.registration.ServiceCallDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SignInResponse
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.flow.FlowCollector

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {
    private var codeAndFlags: Pair<Int, Int>? = null
    private var received: Pair<IBinder?, List<String>>? = null
    private val apiManager = e()
    private val api = r().also { apiManager.o["api"] = it }

    inner class FakeService(private val serve: (Parcel) -> Unit) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // The code and flags are recorded so a two-way call (flags 0) can be told from a
            // one-way call (FLAG_ONEWAY, 1).
            codeAndFlags = code to flags
            try {
                serve(data)
                // reply is null for one-way calls, so nothing is written back then.
                reply?.writeNoException()
            } catch (refusal: SecurityException) {
                // The refusal is written into the reply, and the caller reads it back as a
                // SecurityException.
                reply!!.writeException(refusal)
            }
            return true
        }
    }

    private fun request(name: String) = Bundle().apply { putString("name", name) }

    private val optionsService = FakeService { data ->
        data.enforceInterface("Options")
        val callback = data.readStrongBinder()
        // A zero int marks an absent request, and the service refuses it.
        if (data.readInt() == 0) throw SecurityException("no request")
        val name = data.readBundle()!!.getString("name")!!
        val answer = Parcel.obtain()
        answer.writeNoException()
        answer.writeValue(name.uppercase())
        // The answer goes back through the callback binder with code 1, not through the reply
        // parcel.
        callback.transact(1, answer, null, 0)
    }

    private fun call(dispatcher: ServiceCallDispatcher, client: Any): Any? {
        val taskSource = TaskCompletionSource<Any?>()
        dispatcher.k(client, taskSource)
        // task.result throws if the task failed, which is how a refusal surfaces here.
        return taskSource.task.result
    }

    @Test
    fun remoteCallsCompleteWithTheAnswerToTheirRequest() {
        val optionsClient = s0.m0_2(s0.n0_2(optionsService, "Options"))
        assertEquals("OPTIONS", call(ServiceCallDispatcher(i0.a_2(), j0.w_2(request("options"))), optionsClient))
        assertEquals(1 to 0, codeAndFlags)
        val refusal = assertThrows(SecurityException::class.java) {
            // A null request is sent as the zero marker, so the service refuses.
            call(ServiceCallDispatcher(i0.a_2(), null), optionsClient)
        }
        assertEquals("no request", refusal.message)
        var sent: Bundle? = null
        val oneWayService = FakeService { data ->
            data.enforceInterface("OneWay")
            data.readInt()
            sent = data.readBundle()
        }
        // A one-way call completes with no result.
        assertNull(call(ServiceCallDispatcher(W.n(request("notify")), 7), Y.a_2(Y.b_2(oneWayService, "OneWay"))))
        assertEquals(1 to 1, codeAndFlags)
        assertEquals("notify", sent!!.getString("name"))
    }

    @Test
    fun completionsEntriesAndTheFlow() {
        val succeeding = TaskCompletionSource<String>()
        ServiceCallDispatcher(succeeding, 0).j("token")
        assertEquals("token", succeeding.task.result)
        val failing = TaskCompletionSource<String>()
        ServiceCallDispatcher(failing, 0).onError("denied")
        assertEquals("denied", failing.task.exception!!.message)
        val entries = ServiceCallDispatcher(0)
        val key = r1.h()
        entries.a(key, "value", null)
        assertEquals("[$key=value]", "${entries.payload}")
        val emitted = ArrayList<Any?>()
        var safeCollector: FlowCollector<Any?>? = null
        var failure: Throwable? = null
        // The block emits once and then fails. The failure must reach the continuation, and the
        // wrapping collector must end up released.
        val flow = ServiceCallDispatcher {
            safeCollector = this
            emit("first")
            error("broken")
        }
        val collector = FlowCollector<Any?> { emitted += it }
        suspend { flow.collect(collector) }.startCoroutine(Continuation(EmptyCoroutineContext) { failure = it.exceptionOrNull() })
        assertEquals(listOf("first"), emitted)
        assertEquals("broken", failure!!.message)
        assertTrue((safeCollector as a3.j).released)
    }

    @Test
    fun chromePackagesKeyPartsAndNonZeroIds() {
        assertThrows(IllegalArgumentException::class.java) {
            // A set that contains a Chrome package name is rejected.
            ServiceCallDispatcher(setOf("org.example", "com.chrome.beta"))
        }
        ServiceCallDispatcher(setOf("org.example"))
        // The parts are joined with "|" around a fixed "T", followed by a trailing "*".
        assertEquals("scope|T|class|*", ServiceCallDispatcher.joinKeyParts("scope", "class"))
        // Many draws are taken, since a single zero or negative value fails the check.
        repeat(1000) {
            assertTrue(ServiceCallDispatcher.randomNonZeroInt() > 0)
        }
    }

    @Test
    fun messengerRequestsAreSentOnBindingAndTimedOut() {
        val scheduled = ArrayList<Runnable>()
        // schedule only records the command and returns null, so scheduled work runs only when the
        // test calls it.
        val executor = object : ScheduledThreadPoolExecutor(0) {
            override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*>? {
                scheduled += command
                return null
            }
        }
        val sentIds = ArrayList<Int>()
        val service = Handler(Looper.getMainLooper()) { sentIds.add(it.arg1) }
        val connection = IpcConnection(IpcClient(executor))
        val timedOut = IpcRequest(1, 0, null)
        val answered = IpcRequest(2, 0, null)
        connection.queued += listOf(timedOut, answered)
        RunnableTask(1, connection, Messenger(service).binder).run()
        // The first scheduled command sends both queued requests in order. After it, one timeout
        // per request remains scheduled.
        scheduled.removeAt(0).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2), sentIds)
        // With id 2 no longer pending, its timeout leaves that request's result alone.
        connection.pendingRequests.remove(2)
        scheduled[1].run()
        assertNull(answered.result.task.exception)
        // A timeout whose request is still pending fails it and moves the connection to state 3.
        scheduled[0].run()
        assertEquals("Timed out waiting for response", timedOut.result.task.exception!!.message)
        assertEquals(3, connection.state)
        connection.queued += answered
        // A null binder fails every queued request.
        RunnableTask(1, connection, null).run()
        assertEquals("Null service connection", answered.result.task.exception!!.message)
    }

    private fun callbacks(signInRequired: Boolean, refusing: Boolean = false): t_2 {
        val service = FakeService { data ->
            received = data.readStrongBinder() to data.createStringArrayList()!!
            if (refusing) throw SecurityException()
        }
        return t_2(apiManager, "api", a_2(service, setOf("required"), signInRequired))
    }

    private fun status(errorCode: Int) = ConnectionStatus(null, null, errorCode)

    private fun signIn(callbacks: t_2, errorCode: Int, accountErrorCode: Int = 0, accessor: IBinder? = null) {
        val account = AccountResponse(status(accountErrorCode), accessor)
        val signInClient = a_2(Binder(), setOf(), false)
        RunnableTask(A_2(callbacks, setOf("granted"), signInClient), SignInResponse(status(errorCode), account)).run()
        // The sign-in client's service is cleared after every response.
        assertNull(signInClient.service)
    }

    @Test
    fun signInAndConnectionResultsReachTheClient() {
        val signedIn = callbacks(true)
        val remote = Binder()
        signIn(signedIn, 0, accessor = remote)
        // The stored accessor for a plain binder is compared through asBinder(). A local stub is
        // stored as is.
        assertEquals(remote, signedIn.d!!.asBinder())
        assertNull(received)
        // Sign-in alone does not call the service. The connection result does.
        RunnableTask(signedIn, status(0)).run()
        assertEquals(remote to listOf("granted"), received)
        val local = object : AccountAccessorStub() {}
        // When the accessor is a local stub, the service is called during sign-in itself.
        signIn(signedIn, 0, accessor = local)
        assertEquals(local, signedIn.d)
        assertEquals(local to listOf("granted"), received)
        signIn(signedIn, 0)
        signIn(signedIn, 0, 5)
        signIn(signedIn, 8)
        RunnableTask(callbacks(false), status(0)).run()
        assertEquals(null to listOf<String>(), received)
        val refused = callbacks(false, refusing = true)
        RunnableTask(refused, status(0)).run()
        assertNull((refused.b as a_2).service)
        RunnableTask(refused, status(7)).run()
        // One failure per failing call, in order: the missing accessor, account error 5, sign-in
        // error 8, the refused call, then status 7.
        assertEquals(listOf(4, 5, 8, 10, 7), api.failures.map { it.first.errorCode })
    }
}
