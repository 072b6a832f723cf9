// Stand-in for Google Play services Tasks: a task completes once; listeners and continuations run on the executor given, or at once.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

fun interface OnSuccessListener<TResult> { fun onSuccess(result: TResult) }
fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface OnCompleteListener<TResult> { fun onComplete(task: Task<TResult>) }
fun interface Continuation<TResult, TContinuationResult> { @Throws(Exception::class) fun then(task: Task<TResult>): TContinuationResult }
fun interface SuccessContinuation<TResult, TContinuationResult> { @Throws(Exception::class) fun then(result: TResult): Task<TContinuationResult> }

/**
 * This stub has no canceled state, so the cancellation checks and listeners of Play services' Task
 * never apply.
 */
class Task<TResult> internal constructor() {
    private var complete = false
    private var value: TResult? = null
    private val waiting = ArrayList<Runnable>()
    var exception: Exception? = null
        private set
    val isSuccessful get() = synchronized(this) { complete && exception == null }

    @Suppress("UNCHECKED_CAST")
    val result: TResult get() = synchronized(this) {
        check(complete) { "Task is not yet complete" }
        // Failures are wrapped in a plain RuntimeException here, whereas Play services wraps them
        // in RuntimeExecutionException.
        exception?.let { throw RuntimeException(it) }
        value as TResult
    }

    /** The result, or the failure itself when it is an [exceptionType]. */
    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult {
        exception?.let { if (exceptionType.isInstance(it)) throw exceptionType.cast(it) }
        return result
    }

    internal fun complete(value: TResult?, exception: Exception?): Boolean {
        val run = synchronized(this) {
            if (complete) return false
            complete = true
            this.value = value
            this.exception = exception
            ArrayList(waiting).also { waiting.clear() }
        }
        run.forEach { it.run() }
        return true
    }

    private fun whenComplete(executor: Executor, action: Runnable) {
        synchronized(this) { if (!complete) { waiting += Runnable { executor.execute(action) }; return } }
        executor.execute(action)
    }

    /**
     * This overload runs the listener at once on the completing or calling thread, whereas Play
     * services posts it to the main thread.
     */
    fun addOnFailureListener(listener: OnFailureListener) = addOnFailureListener(Runnable::run, listener)

    fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<TResult> {
        whenComplete(executor) { exception?.let(listener::onFailure) }
        return this
    }

    fun <R> onSuccessTask(executor: Executor, continuation: SuccessContinuation<in TResult, R>): Task<R> {
        val next = TaskCompletionSource<R>()
        whenComplete(executor) {
            val failure = exception
            if (failure != null) next.setException(failure)
            else try {
                val task = continuation.then(result)
                task.whenComplete(Runnable::run) { next.task.complete(task.value, task.exception) }
            } catch (e: Exception) {
                next.setException(e)
            }
        }
        return next.task
    }
}

class TaskCompletionSource<TResult> {
    val task = Task<TResult>()
    fun setResult(result: TResult?) = check(task.complete(result, null)) { "Task is already complete" }
    fun setException(e: Exception) = check(task.complete(null, e)) { "Task is already complete" }
    fun trySetResult(result: TResult?) = task.complete(result, null)
}

object Tasks {
    @JvmStatic fun <T> forResult(result: T) = TaskCompletionSource<T>().apply { setResult(result) }.task
    @JvmStatic fun <T> forException(e: Exception) = TaskCompletionSource<T>().apply { setException(e) }.task
}
