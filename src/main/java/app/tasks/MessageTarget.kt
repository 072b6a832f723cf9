package app.tasks

import app.messages.Message

/** Takes delivery of messages. */
fun interface MessageTarget {
    /**
     * A fun interface, so a lambda can stand for a target.
     */
    fun deliver(message: Message)
}
