package database

import android.util.Log
import androidx.media3.common.util.f_2
import app.tasks.*
import callbacks.*
import com.google.android.gms.internal.firebase_auth_api.*
import db.*
import java.io.*
import link.*
import logging.LogHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog.getLogsForTag
import snapshot.SnapshotNode
import socket.SocketError
import view.*
import websocket.TaskScheduler

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private fun run(k: Int, p: Any?, t: Any?) = RunnableTask(k, p, t).run()
    private fun ws() = r0_2(LogHelper("ws", Log.DEBUG))

    @Test
    fun ackPendingWrites() {
        val tree = SyncTree(PersistenceManager())
        tree.views.add {}
        val w = tree.pendingWrites
        val old = w.items.apply { add("w") }
        val ev = CallableTask(tree, 1).call() as List<*>
        assertEquals(listOf(WriteState.CLEARED, listOf("w"), 0, 1), listOf(w.state, old, w.items.size, ev.size))
        val op = tree.applied.single()
        assertEquals(listOf(Path.EMPTY, true, true), listOf(op.path, op.affected.value, op.confirmed))
        assertEquals(listOf<Any>(), CallableTask(tree, 1).call())
        assertEquals(1, tree.applied.size)
        tree.persistence.closed = true
        assertThrows(IllegalStateException::class.java) { CallableTask(tree, 1).call() }
    }

    @Test
    fun onDisconnectCancel() {
        val ab = listOf("a", "b")
        val cancel = { on: Boolean, h: CompletionHolder ->
            val l = PersistentLink()
            if (on) l.state = LinkState.Connected
            run(17, ResultWrapper(h), d2_2(Repository(l, Runnable::run), Path(ab)))
            assertFalse(l.idle)
            l
        }
        val (ok, bad) = List(2) { CompletionHolder() }
        val sent = cancel(true, ok).sent.single()
        val l = cancel(false, bad)
        val queued = l.pendingDisconnects.single()
        assertTrue(l.sent.isEmpty())
        for (d in listOf(sent, queued)) assertEquals(listOf("oc", ab, null), listOf(d.action, d.path, d.data))
        sent.onComplete.onComplete(null)
        queued.onComplete.onComplete(DbError("no"))
        assertNull(ok.taskSource.task.result)
        assertEquals("Firebase Database error: no", (bad.taskSource.task.exception as DbException).message)
    }

    @Test
    fun websocketAndScheduler() {
        val s = ws()
        val frame = { f: String -> run(19, f, d2_2(null, s)) }
        frame("hi")
        assertTrue(s.lastActivity > 0)
        listOf("3", "a", "2", "c", "0", "-1", "1234567").forEach(frame)
        s.b = true
        s.lastActivity = 0
        frame("late")
        assertEquals(0L, s.lastActivity)
        assertEquals(listOf("hi", "a2c", "1234567"), s.messages)
        for (c in listOf(EOFException(), IOException())) ws().let { run(20, SocketError(c), d2_2(null, it)); assertTrue(it.b) }
        val l = listOf("WebSocket reached EOF." to null, "WebSocket error." to SocketError::class.java)
        assertEquals(l, getLogsForTag("ws").map { it.msg to it.throwable?.javaClass })
        val ts = TaskScheduler()
        var ran = false
        val t = f_2 { ran = ts.pendingTask == null }
        ts.pendingTask = t
        run(21, t, ts)
        assertTrue(ran)
    }

    @Test
    fun transactionEnds() {
        val got = ArrayList<Any?>()
        val node = SnapshotNode()
        val tx = TransactionData({ e, c, s -> got.add(listOf(e, c, s)) }, node, "v")
        val (snap, err) = Snapshot() to DbError("")
        run(22, tx, snap)
        run(24, tx, err)
        assertEquals(listOf(listOf(null, true, snap), listOf(err, false, null)), got)
        val q = ArrayList<Runnable>()
        val repo = Repository(PersistentLink()) { q += it }
        run(23, tx, repo)
        assertTrue(repo.values.isEmpty())
        q.single().run()
        assertEquals("v", repo.values[node]!!.node)
    }

    @Test
    fun raisesEventsInOrder() {
        val fired = ArrayList<String>()
        val ev = listOf("e1", "e2").map { n -> ViewEvent(n) { fired += n } }
        run(26, ArrayList(ev), EventRaiser(LogHelper("i", Log.INFO)))
        run(26, ArrayList(ev), EventRaiser(LogHelper("d", Log.DEBUG)))
        assertEquals(listOf("e1", "e2", "e1", "e2"), fired)
        assertTrue(getLogsForTag("i").isEmpty())
        assertEquals(listOf("Raising e1", "Raising e2"), getLogsForTag("d").map { it.msg })
    }
}
