package events

/** An event that arrived on a Pusher channel. */
class ChannelEvent(private val channel: String?, private val event: String?, private val user: String?, private val payload: String?) {
    /**
     * Any of these fields may be null.
     */
    fun channelName() = channel
    fun eventName() = event
    fun userId() = user
    fun data() = payload
}
