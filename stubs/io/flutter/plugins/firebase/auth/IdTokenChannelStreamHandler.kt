// Stand-in for the Flutter auth plugin's id-token and auth-state streams: each listener pushes the auth's current user to the event sink it holds.
package io.flutter.plugins.firebase.auth

import auth.TokenListener
import com.google.firebase.auth.FirebaseAuth
import io.flutter.plugin.common.EventChannel

/** An id-token listener: sink [a] of app [b]'s stream [c]. */
class k(@JvmField val a: EventChannel.EventSink, @JvmField val b: String, @JvmField val c: String) : TokenListener

/** An auth-state listener: sink [a] of app [b]'s stream [c]. */
class a_2(@JvmField val a: EventChannel.EventSink, @JvmField val b: String, @JvmField val c: String)

object IdTokenChannelStreamHandler {
    /** Pushes [auth]'s user and its current id token. */
    @JvmStatic
    fun a(sink: EventChannel.EventSink, appName: String, stream: String, auth: FirebaseAuth) {
        val user = auth.f
        sink.success(mapOf("stream" to stream, "appName" to appName, "user" to user?.uid, "token" to user?.let { auth.tokens[it]?.token }))
    }
}

object AuthStateChannelStreamHandler {
    /** Pushes [auth]'s user. */
    @JvmStatic
    fun a(sink: EventChannel.EventSink, appName: String, stream: String, auth: FirebaseAuth) {
        sink.success(mapOf("stream" to stream, "appName" to appName, "user" to auth.f?.uid))
    }
}
