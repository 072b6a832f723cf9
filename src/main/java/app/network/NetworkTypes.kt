package app.network

import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.*

/** Names of the transports a network uses, as Dart's connectivity stream knows them. */
object NetworkTypes {
    // A linked map, so the named types always come out in this order.
    private val names = linkedMapOf(
        TRANSPORT_WIFI to "wifi", TRANSPORT_CELLULAR to "mobile", TRANSPORT_ETHERNET to "ethernet",
        TRANSPORT_VPN to "vpn", TRANSPORT_BLUETOOTH to "bluetooth"
    )

    /** The named transports [caps] has, then "other" for any further one; "none" without a network or transport. */
    fun fromCapabilities(caps: NetworkCapabilities?): List<String> = caps?.let { c ->
        names.filterKeys(c::hasTransport).values +
            listOfNotNull("other".takeIf { (0..TRANSPORT_SATELLITE).any { it !in names && c.hasTransport(it) } })
    }.orEmpty().ifEmpty { listOf("none") }
}
