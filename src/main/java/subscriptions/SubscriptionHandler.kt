package subscriptions

import bridge.EventBridge
import connection.ConnectionListener
import connection.StateChange

/** The Pusher side that tells Dart, through [bridge], of subscription errors and of the connection's states and errors. */
class SubscriptionHandler(val bridge: EventBridge) : ConnectionListener {
    /**
     * The keys and method names must match what the Dart side reads.
     */
    override fun onStateChange(change: StateChange) = bridge.invokeMethod(
        mapOf("currentState" to change.currentState, "previousState" to change.previousState), "onConnectionStateChange"
    )

    override fun onError(message: String, code: String?, error: Exception?) = bridge.invokeMethod(
        mapOf("message" to message, "code" to code, "error" to error?.toString()), "onError"
    )
}
