/*
 * Exercises database parts through RunnableTask and CallableTask cases. The areas covered are
 * acknowledging pending writes in the sync tree, on-disconnect cancel requests, websocket frame
 * assembly and errors, the scheduler clearing its task, transaction outcomes, and raising events.
 * webSocket builds a socket that logs under the "webSocket" tag, and the error test reads those
 * logs back through ShadowLog.
 */
package database

import android.util.Log
import androidx.media3.common.util.f_2
import app.tasks.CallableTask
import app.tasks.RunnableTask
import callbacks.CompletionHolder
import callbacks.ResultWrapper
import com.google.android.gms.internal.firebase_auth_api.d2_2
import com.google.android.gms.internal.firebase_auth_api.r0_2
import db.DbError
import db.Snapshot
import java.io.EOFException
import java.io.IOException
import link.LinkState
import link.PersistentLink
import logging.LogHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import snapshot.SnapshotNode
import socket.SocketError
import view.EventRaiser
import view.ViewEvent
import websocket.TaskScheduler

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private fun webSocket() = r0_2(LogHelper("webSocket", Log.DEBUG))

    @Test
    fun acknowledgesPendingWritesOnce() {
        val tree = SyncTree(PersistenceManager())
        tree.views.add {}
        val writes = tree.pendingWrites
        writes.items.add("write")
        // Case 1 clears the pending writes and returns one event for each view. A second call
        // finds nothing to acknowledge and returns an empty list, so applied records a single
        // acknowledgement.
        val events = CallableTask(tree, 1).call() as List<*>
        assertEquals(WriteState.CLEARED, writes.state)
        assertEquals(listOf(0, 1), listOf(writes.items.size, events.size))
        assertEquals(listOf<Any>(), CallableTask(tree, 1).call())
        assertEquals(1, tree.applied.size)
    }

    @Test
    fun onDisconnectCancelIsSentWhenConnectedElseQueued() {
        val path = listOf("a", "b")
        // Builds a link that is connected or not, runs the case 17 cancel for path, and returns
        // the link for inspection. In both states the link is not idle afterward.
        val cancel = { connected: Boolean, completion: CompletionHolder ->
            val link = PersistentLink()
            if (connected) link.state = LinkState.Connected
            RunnableTask(17, ResultWrapper(completion), d2_2(Repository(link, Runnable::run), Path(path))).run()
            assertFalse(link.idle)
            link
        }
        val succeeded = CompletionHolder()
        val failed = CompletionHolder()
        val sent = cancel(true, succeeded).sent.single()
        val offline = cancel(false, failed)
        val queued = offline.pendingDisconnects.single()
        assertTrue(offline.sent.isEmpty())
        // The request sent while connected and the one queued while offline are identical: action
        // "oc", the same path and null data.
        for (request in listOf(sent, queued)) assertEquals(listOf("oc", path, null), listOf(request.action, request.path, request.data))
        // Completing with null resolves the caller's task with a null result. Completing with a
        // DbError fails the task with a message that includes the error's text.
        sent.onComplete.onComplete(null)
        queued.onComplete.onComplete(DbError("denied"))
        assertNull(succeeded.taskSource.task.result)
        assertEquals("Firebase Database error: denied", failed.taskSource.task.exception!!.message)
    }

    @Test
    fun websocketFramesGatherIntoMessages() {
        val socket = webSocket()
        // The frames give three messages. "hi" stands alone. "3" is followed by "a", "2" and "c",
        // which are joined as "a2c". After "0", "1234567" stands alone. Once b is set, the "late"
        // frame is dropped.
        for (frame in listOf("hi", "3", "a", "2", "c", "0", "1234567")) RunnableTask(19, frame, d2_2(null, socket)).run()
        socket.b = true
        RunnableTask(19, "late", d2_2(null, socket)).run()
        assertEquals(listOf("hi", "a2c", "1234567"), socket.messages)
    }

    @Test
    fun websocketErrorsCloseTheSocket() {
        for (cause in listOf(EOFException(), IOException())) {
            val socket = webSocket()
            // Both an EOF and any other IOException close the socket. The EOF is logged without a
            // throwable, and the other error is logged with its SocketError.
            RunnableTask(20, SocketError(cause), d2_2(null, socket)).run()
            assertTrue(socket.b)
        }
        val logged = ShadowLog.getLogsForTag("webSocket").map { it.msg to it.throwable?.javaClass }
        assertEquals(listOf("WebSocket reached EOF." to null, "WebSocket error." to SocketError::class.java), logged)
    }

    @Test
    fun schedulerClearsThePendingTaskBeforeRunningIt() {
        val scheduler = TaskScheduler()
        var clearedFirst = false
        // The task records whether pendingTask is already null when it runs, which shows that case
        // 21 clears it before running it.
        val task = f_2 { clearedFirst = scheduler.pendingTask == null }
        scheduler.pendingTask = task
        RunnableTask(21, task, scheduler).run()
        assertTrue(clearedFirst)
    }

    @Test
    fun transactionCompletesAbortsOrAppliesItsValue() {
        val completions = ArrayList<Any?>()
        val node = SnapshotNode()
        val transaction = TransactionData({ error, committed, snapshot -> completions.add(listOf(error, committed, snapshot)) }, node, "value")
        val snapshot = Snapshot()
        val error = DbError("aborted")
        // Case 22 completes the transaction as committed with the snapshot. Case 24 completes it
        // with the error, not committed and with no snapshot.
        RunnableTask(22, transaction, snapshot).run()
        RunnableTask(24, transaction, error).run()
        assertEquals(listOf(listOf(null, true, snapshot), listOf(error, false, null)), completions)
        val scheduled = ArrayList<Runnable>()
        val repository = Repository(PersistentLink()) { scheduled += it }
        // Case 23 posts the update to the repository's executor, so the value is stored under node
        // only once the scheduled runnable runs.
        RunnableTask(23, transaction, repository).run()
        assertTrue(repository.values.isEmpty())
        scheduled.single().run()
        assertEquals("value", repository.values[node]!!.node)
    }

    @Test
    fun raisesEventsInOrder() {
        val fired = ArrayList<String>()
        val events = listOf("first", "second").map { name -> ViewEvent(name) { fired += name } }
        // The events fire in list order, and each one is logged as "Raising" followed by its name.
        RunnableTask(26, ArrayList(events), EventRaiser(LogHelper("debug", Log.DEBUG))).run()
        assertEquals(listOf("first", "second"), fired)
        assertEquals(listOf("Raising first", "Raising second"), ShadowLog.getLogsForTag("debug").map { it.msg })
    }
}
