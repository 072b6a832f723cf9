// Stand-in for androidx.lifecycle's DispatchQueue: a runs the runnable on its executor.
package androidx.lifecycle

import java.util.concurrent.Executor

class DispatchQueue(val executor: Executor) {
    companion object {
        fun a(queue: DispatchQueue, runnable: Runnable) = queue.executor.execute(runnable)
    }
}
