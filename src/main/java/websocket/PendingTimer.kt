package websocket

/** The frames still pending of a message split over several: [remaining] to come, [frames] gathered so far. */
class PendingTimer(var remaining: Int) {
    val frames = StringBuilder()
}

/** Holds the task it scheduled until that task runs. */
class TaskScheduler {
    @JvmField var pendingTask: Runnable? = null
}
