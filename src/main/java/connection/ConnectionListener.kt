package connection

/** Told when the connection changes state or meets an error. */
interface ConnectionListener {
    fun onStateChange(change: StateChange)
    /**
     * [code] and [error] may be null; only [message] is always given.
     */
    fun onError(message: String, code: String?, error: Exception?)
}

/** The connection went from [previousState] to [currentState]. */
class StateChange(val previousState: String, val currentState: String)
