package listeners

/** Told each new token. */
fun interface TokenListener {
    /**
     * A fun interface, so a lambda can be registered as a listener.
     */
    fun onTokenChanged(token: String)
}
