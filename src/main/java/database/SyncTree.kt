package database

import app.tasks.RunnableTask
import callbacks.CompletionHolder
import db.DbError
import db.DbReference
import db.Snapshot
import link.PersistentLink
import operations.AckWriteOperation
import snapshot.SnapshotNode
import view.IndexedNode
import view.ViewEvent
import java.util.concurrent.Executor
import java.util.function.Consumer

/** A location's path segments; [EMPTY] is the root. */
class Path(private val segments: List<String>) {
    /**
     * Returns a copy, so callers can change it without altering this path.
     */
    fun asList() = ArrayList(segments)

    /**
     * The root gives "/", and segments a and b give "/a/b".
     */
    override fun toString() = segments.joinToString("/", "/")

    companion object {
        @JvmField val EMPTY = Path(emptyList())
    }
}

/** Whether the persistence layer can still be used. */
class PersistenceManager {
    /**
     * Volatile, so a close on one thread makes checkState fail on other threads.
     */
    @Volatile var closed = false

    /** Throws IllegalStateException once closed. */
    fun checkState() = check(!closed) { "Persistence is closed" }
}

enum class WriteState { PENDING, CLEARED }

/**
 * Pending writes ([items], [state]); made with a repository, path and holder, it is instead the
 * callback of an on-disconnect request for that path.
 */
class RepositoryRecord(private val repository: Repository?, private val path: Path?, private val holder: CompletionHolder?) {
    /**
     * Mutable, so a record can be handed a new list.
     */
    @JvmField var items: MutableList<Any?> = ArrayList()
    @JvmField var state = WriteState.PENDING

    /** The server's answer: completes the holder's task, or fails it with [error], on the repository's scheduler. */
    fun onComplete(error: DbError?) = repository!!.scheduleNow(RunnableTask(holder, error, DbReference(path!!)))
}

/** A database's synced views: its pending writes and the operations applied to it. */
class SyncTree(@JvmField val persistence: PersistenceManager) {
    /**
     * Made with nulls, so this record only holds writes and must never receive onComplete.
     */
    @JvmField val pendingWrites = RepositoryRecord(null, null, null)
    val applied = ArrayList<AckWriteOperation>()

    /** Told of each operation when the event raised for it fires. */
    val views = ArrayList<Consumer<AckWriteOperation>>()

    companion object {
        /** Applies [operation] to [tree] and returns its events, one per view. */
        @JvmStatic
        fun applyOperation(tree: SyncTree, operation: AckWriteOperation): List<ViewEvent> {
            // The operation is recorded before any events are built, even when no view is
            // listening.
            tree.applied += operation
            // One event per view, in the order of views; each event only captures its view, and
            // nothing is delivered until fire() runs.
            return tree.views.map { view -> ViewEvent("ack ${operation.path}") { view.accept(operation) } }
        }
    }
}

/** A database on one [connection]: the values applied at each snapshot node, changed on its [executor]. */
class Repository(@JvmField val connection: PersistentLink, private val executor: Executor) {
    val values = HashMap<SnapshotNode, IndexedNode>()

    /**
     * The task runs on the executor, which may be later and on another thread.
     */
    fun scheduleNow(task: Runnable) = executor.execute(task)
}

/** Applies [value] at [node] of [repository]. */
class ApplyValueTask(private val repository: Repository, private val node: SnapshotNode, private val value: IndexedNode) : Runnable {
    override fun run() {
        // Replaces any value already at the node.
        repository.values[node] = value
    }
}

/** Told how a transaction ended. */
fun interface TransactionHandler {
    /**
     * [error] and [snapshot] may each be null.
     */
    fun onComplete(error: DbError?, committed: Boolean, snapshot: Snapshot?)
}

/** A running transaction: its [handler], the [snapshotNode] it changes and its new value [node]. */
class TransactionData(@JvmField val handler: TransactionHandler, @JvmField val snapshotNode: SnapshotNode, @JvmField val node: Any?)
