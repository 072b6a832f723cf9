package websocket

import connection.ConnectionListener

/** One websocket connection; its errors go to [listener]. */
class SocketConnection(private val listener: ConnectionListener) {
    /**
     * The argument order changes: the listener takes the message, then the code, then the
     * exception.
     */
    fun reportError(error: Exception, message: String, code: String?) = listener.onError(message, code, error)
}
