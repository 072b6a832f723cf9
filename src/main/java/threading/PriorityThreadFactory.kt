package threading

import android.os.StrictMode
import app.dispatch2.TaskDispatcher
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadFactory

/** Makes threads that run their task at [priority], under [threadPolicy] when there is one. */
class PriorityThreadFactory(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy? = null) : ThreadFactory {
    /**
     * The runnable is wrapped instead of passed straight to Thread, so the priority and policy
     * apply inside the new thread.
     */
    override fun newThread(runnable: Runnable) = Thread(TaskDispatcher(16, this, runnable))
}

/** A future completed once from outside, with a value or an exception. */
class TaskFuture<T> : CompletableFuture<T>() {
    /**
     * complete returns false when the future is already done, and the later value is ignored.
     */
    fun set(value: T) = complete(value)
    fun setException(error: Throwable) = completeExceptionally(error)
}
