/*
 * Drives channel, subscription, websocket and connectivity handlers through dispatchers picked by
 * an integer case, then checks what those handlers send to Dart. Each dispatcher wraps a receiver
 * and an argument. Running it makes the handler post a method call over the shared EventBridge,
 * and the bridge's BinaryMessenger records every message in sent. calls() turns the recorded
 * messages into method-name and argument pairs, so a test can compare them in order. The
 * connectivity test does something else: it first sets Robolectric's ConnectivityManager shadow so
 * that the active network reports Wi-Fi, then runs the receiver.
 */
package app.channels

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import app.connectivity.Connectivity
import app.connectivity.ConnectivityReceiver
import app.dispatch.ActionRunnable
import app.dispatch2.TaskDispatcher
import bridge.EventBridge
import connection.StateChange
import errors.SubscriptionException
import events.ChannelEvent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import subscriptions.SubscriptionHandler
import websocket.SocketConnection

@RunWith(RobolectricTestRunner::class)
class PusherAndConnectivityTest {
    private val messenger = BinaryMessenger()
    private val bridge = EventBridge(MethodChannel(messenger, "pusher"))
    /**
     * Each sent entry pairs a channel with a payload. On the pusher channel the payload is a
     * MethodCall, so the cast fails if anything else was sent there.
     */
    private fun calls() = messenger.sent.map { (it.second as MethodCall).run { method to arguments } }

    @Test
    fun subscriptionSucceededOnlyForNonPresenceChannels() {
        ActionRunnable(ChannelListener("chat", bridge), 18).run()
        // Both listeners run case 18, but only "chat" leads to a call. The presence-room listener
        // sends nothing, so the expected list holds one subscription_succeeded event with an empty
        // data map.
        ActionRunnable(ChannelListener("presence-room", bridge), 18).run()
        assertEquals(listOf("onEvent" to mapOf("channelName" to "chat", "eventName" to "pusher:subscription_succeeded", "data" to emptyMap<Any, Any>())), calls())
    }

    @Test
    fun eventsErrorsAndStatesReachDart() {
        val handler = SubscriptionHandler(bridge)
        TaskDispatcher(12, bridge, ChannelEvent("chat", "message", "u1", "{}")).run()
        TaskDispatcher(13, handler, SubscriptionException("denied")).run()
        TaskDispatcher(18, handler, StateChange("CONNECTING", "CONNECTED")).run()
        val error = IllegalStateException("closed")
        TaskDispatcher(19, SocketConnection(handler), error).run()
        // The first call is the channel event. Its argument map carries the user id and the raw
        // JSON data unchanged.
        assertEquals(mapOf("channelName" to "chat", "eventName" to "message", "userId" to "u1", "data" to "{}"), calls()[0].second)
        assertEquals(
            listOf(
                "onSubscriptionError" to mapOf("message" to "denied", "error" to "errors.SubscriptionException: denied"),
                "onConnectionStateChange" to mapOf("currentState" to "CONNECTED", "previousState" to "CONNECTING"),
                "onError" to mapOf("message" to "An exception was thrown by the websocket", "code" to null, "error" to error.toString()),
            ),
            calls().drop(1),
        )
    }

    @Test
    fun networkTypesOfTheActiveNetwork() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(TRANSPORT_WIFI)
        // The shadow lets the test attach capabilities to the active network without a real
        // device.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val receiver = ConnectivityReceiver(Connectivity(manager), messenger.Reply("connectivity"))
        ActionRunnable(receiver, 21).run()
        // The receiver replies on the "connectivity" channel with a list of transport names. With
        // only Wi-Fi set, that list is ["wifi"].
        assertEquals(listOf("connectivity" to listOf("wifi")), messenger.sent)
    }
}
