package app.connectivity

import android.net.ConnectivityManager
import io.flutter.plugin.common.EventChannel

/** The system service that knows the active network. */
class Connectivity(val connectivityManager: ConnectivityManager)

/** Sends the network types of [connectivity] to Dart's connectivity stream through [events]. */
class ConnectivityReceiver(val connectivity: Connectivity, val events: EventChannel.EventSink)
