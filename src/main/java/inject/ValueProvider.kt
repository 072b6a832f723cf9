package inject

/** Provides a value. */
fun interface ValueProvider {
    /**
     * May give null, and DeferredProvider.EMPTY always does.
     */
    fun get(): Any?
}

/** Called once with the provider that was waited for. */
fun interface DeferredHandler {
    fun handle(provider: ValueProvider)
}
