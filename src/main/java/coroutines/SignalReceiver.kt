package coroutines

/** Told each signal delivered to it. */
fun interface SignalReceiver {
    fun receive(signal: Any)
}

/** Tells a receiver that the work it waits for has completed. */
class CompletionSignal

/** Reports exceptions that no task caught. */
object ExceptionHandlers {
    /** Hands [error] to [context] when it is an uncaught-exception handler, else to the current thread's; never throws. */
    @JvmStatic
    fun handleException(context: Any, error: Throwable) {
        val thread = Thread.currentThread()
        // A context that isn't a handler falls back to the handler of the current thread.
        val handler = context as? Thread.UncaughtExceptionHandler ?: thread.uncaughtExceptionHandler
        // A failure of the handler itself is swallowed, so reporting never throws.
        runCatching { handler.uncaughtException(thread, error) }
    }
}
