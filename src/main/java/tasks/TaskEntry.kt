package tasks

/** One tracked task: its [current] step and the hook run when a step starts. */
class TaskEntry(val onStart: Runnable) {
    /**
     * Volatile, so a step set on one thread is seen on other threads.
     */
    @Volatile
    var current: TaskStep? = null
}

/** Says whether it is still running. */
fun interface TaskOwner {
    fun isRunning(): Boolean
}

/** One step: the work to run, the handle tying it to an owner, if any, and its key in the tracker, if any. */
class TaskStep(val action: Runnable, val handle: StepHandle? = null, private val stepKey: Any? = null) {
    /**
     * Null for a step that isn't tracked by key.
     */
    fun key() = stepKey
}

/** Ties a step to the [owner] whose running keeps the step's keyed entry. */
class StepHandle(val owner: TaskOwner)
