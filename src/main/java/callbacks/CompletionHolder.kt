package callbacks

import com.google.android.gms.tasks.TaskCompletionSource

/** Holds the task a database operation completes. */
class CompletionHolder {
    /**
     * JvmField, so Java callers reach the source directly; its task is what waiters see.
     */
    @JvmField val taskSource = TaskCompletionSource<Any?>()
}

/** Wraps a value handed through a callback. */
class ResultWrapper(@JvmField val value: Any?)

/** A tree of values by path; made with one value, it holds it at the root. */
class ValueTree(val value: Any?)
