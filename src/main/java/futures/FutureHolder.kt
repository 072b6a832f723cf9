package futures

import threading.TaskFuture

/** Holds the [future] that a task's result completes. */
class FutureHolder(val future: TaskFuture<*> = TaskFuture<Any?>())
