package serial

import app.tasks.RunnableTask
import java.util.concurrent.Executor
import java.util.logging.Logger

/** Runs the tasks given to it one at a time, in order, on [executor]; [state] 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING. */
class SerialExecutor(private val executor: Executor) : Executor {
    @JvmField val queue = java.util.ArrayDeque<Runnable>()
    @JvmField var state = 1
    @JvmField var runCount = 0L

    /** Queues [task] and, when idle, starts a worker (RunnableTask kind 16). */
    override fun execute(task: Runnable) {
        synchronized(queue) {
            queue.add(task)
            // Any other state means a worker is already coming and will take this task.
            if (state != 1) return
            // Set under the lock, so only one caller ever starts a worker.
            state = 3
        }
        // Submitted outside the lock, so a direct executor can't run the worker while the queue is
        // held.
        executor.execute(RunnableTask(this))
    }

    companion object {
        @JvmField val logger: Logger = Logger.getLogger(SerialExecutor::class.java.name)
    }
}
