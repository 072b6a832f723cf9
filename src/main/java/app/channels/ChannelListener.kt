package app.channels

import bridge.EventBridge

/** Listens on the Pusher channel [channelName]; [plugin] sends its events to Dart. */
class ChannelListener(private val channelName: String, val plugin: EventBridge) {
    /**
     * The name is fixed when the listener is made and never changes.
     */
    fun getName() = channelName
}
