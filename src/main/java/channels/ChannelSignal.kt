package channels

/** A channel event for a signal receiver. */
class ChannelSignal
