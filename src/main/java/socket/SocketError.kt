package socket

/** A websocket failure; an EOFException cause means the stream ended. */
class SocketError(cause: Throwable) : Exception(cause)
