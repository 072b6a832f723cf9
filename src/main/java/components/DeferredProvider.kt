package components

import inject.DeferredHandler
import inject.ValueProvider
import tasks.TaskEntry

/** A provider whose real [delegate] is given once, later; [pendingHandler] waits for it. */
class DeferredProvider(@Volatile var pendingHandler: DeferredHandler? = null) : ValueProvider {
    /**
     * Volatile, so get() on any thread sees the delegate once it has been given.
     */
    @Volatile
    var delegate: ValueProvider = EMPTY

    /**
     * Until the delegate is set, this goes to EMPTY and gives null.
     */
    override fun get() = delegate.get()

    companion object {
        /** Stands for "not provided yet": it has no value. */
        val EMPTY = ValueProvider { null }
    }
}

/** Task entries pending and completed, with an index by step key; [refresh] tells [observer] an entry's state. */
class EntryTracker(private val observer: (TaskEntry) -> Unit) {
    val pending = HashSet<TaskEntry>()
    val completed = HashSet<TaskEntry>()
    val entriesByKey = HashMap<Any?, TaskEntry>()

    /**
     * The observer runs on the caller's thread.
     */
    fun refresh(entry: TaskEntry) = observer(entry)
}
