package dispatching

import app.tasks.RunnableTask

/** The dispatcher a bounded one runs its workers on. */
interface Dispatcher {
    fun isDispatchNeeded(context: Any): Boolean
    fun dispatch(context: Any, block: Runnable)
}

/** Runs queued tasks on [dispatcher] with at most [parallelism] workers (RunnableTask kind 5) at once. */
class BoundedDispatcher(@JvmField val dispatcher: Dispatcher, private val parallelism: Int) {
    private val queue = ArrayDeque<Runnable>()
    private var workers = 0

    /** Queues [task], and starts a worker when fewer than [parallelism] run. */
    fun dispatch(task: Runnable) {
        val first = synchronized(queue) {
            queue.addLast(task)
            // At the limit, the task stays queued until a running worker takes it.
            if (workers >= parallelism) return
            // The count rises under the same lock that takes the task, so two callers can never
            // both pass the limit.
            workers++
            queue.removeFirst()
        }
        // Dispatched outside the lock, so the dispatcher never runs while the queue is held.
        dispatcher.dispatch(this, RunnableTask(5, first, this))
    }

    /** The next queued task; null when none is left, which ends the asking worker. */
    fun nextTask(): Runnable? = synchronized(queue) { queue.removeFirstOrNull() ?: run { workers--; null } }
}
