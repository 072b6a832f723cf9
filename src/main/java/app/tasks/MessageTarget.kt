package app.tasks

import app.messages.Message

/** Takes delivery of messages. */
fun interface MessageTarget {
    fun deliver(message: Message)
}

/** A target that keeps every message delivered to it, in order. */
class MessageInbox : MessageTarget {
    val received = ArrayList<Message>()

    override fun deliver(message: Message) { received += message }
}
