package ipc

import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.util.SparseArray
import app.tasks.RunnableTask
import com.google.android.gms.tasks.TaskCompletionSource
import errors.RequestException
import holders.ValueHolder
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A messenger client: its connections queue their work and time out requests on [executor]. */
class IpcClient(@JvmField val executor: ScheduledExecutorService)

/** A request to the service, sent as [what] with [data]; [result] gets the answer or the failure. */
class IpcRequest(@JvmField val requestId: Int, private val what: Int, private val data: Bundle?) {
    /**
     * Completed once, either with the answer or through fail().
     */
    val result = TaskCompletionSource<Bundle>()

    fun fail(e: RequestException) = result.setException(e)

    /**
     * requestId goes out as arg1 and arg2 is 0; [data] may be null.
     */
    fun message(): Message = Message.obtain(null, what, requestId, 0).also { it.data = data }
}

/** A connection to a messenger service: [state] 1 binding, 2 bound, 3 unbound. */
class IpcConnection(@JvmField val client: IpcClient) {
    /**
     * Starts at 1, meaning binding.
     */
    @JvmField var state = 1
    @JvmField var messenger: ValueHolder? = null
    @JvmField val pendingRequests = SparseArray<IpcRequest>()

    /** Requests waiting to be sent once bound. */
    val queued = ArrayDeque<IpcRequest>()

    /** Unbinds and fails every request with [reason]. */
    @Synchronized
    fun failConnection(reason: String?) {
        // Unbinding comes first, so the state is already 3 when the failures are set.
        unbind()
        // A single exception object is shared by every request this fails.
        val failure = RequestException(reason ?: "Connection failed", null)
        // Cleared afterwards, so a later failConnection never fails the same request twice.
        for (i in 0 until pendingRequests.size()) pendingRequests.valueAt(i).fail(failure)
        pendingRequests.clear()
        queued.forEach { it.fail(failure) }
        queued.clear()
    }

    /** Unbinds when bound with no request waiting or pending. */
    @Synchronized
    fun unbindIfIdle() {
        // Any waiting or pending request keeps the connection bound.
        if (state == 2 && queued.isEmpty() && pendingRequests.size() == 0) unbind()
    }

    private fun unbind() {
        state = 3
        messenger = null
    }
}

/** Sends the requests queued on a newly bound connection (kind 1), each timed out after 30 s. */
class IpcConnectionTask(private val connection: IpcConnection, kind: Int) : Runnable {
    override fun run() = synchronized(connection) {
        // Sending stops as soon as a failure unbinds the connection.
        while (connection.state == 2) {
            val request = connection.queued.removeFirstOrNull() ?: break
            // Registered before the send, so a timeout or failConnection can still fail it.
            connection.pendingRequests.put(request.requestId, request)
            // A timeout is scheduled for every request, including one whose send fails.
            connection.client.executor.schedule(RunnableTask(2, connection, request), 30, TimeUnit.SECONDS)
            try {
                connection.messenger!!.send(request.message())
            } catch (e: RemoteException) {
                // One failed send fails the whole connection, and the resulting state 3 ends the
                // loop.
                connection.failConnection(e.message)
            }
        }
    }
}
