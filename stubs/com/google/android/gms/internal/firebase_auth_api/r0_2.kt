// Stand-in for Play services' internal auth and database helpers: a two-operand holder, an auth-entry list, a session store, callbacks, and a websocket that gathers frames into messages.
package com.google.android.gms.internal.firebase_auth_api

import app.AppException
import auth.AuthEntry
import logging.LogHelper
import websocket.PendingTimer

/** Holds the entry list [b]. */
class r1_2(@JvmField val b: G)

/** Auth entries in arrival order; the list is also their lock. */
class G {
    @JvmField val h_2 = ArrayList<AuthEntry>()
}

fun interface I_2 {
    fun r(entry: AuthEntry)
}

fun interface N_2 {
    fun onVerificationFailed(e: AppException)
}

/** A session; [i] is set once it was handed on. */
class Q_2(@JvmField var i: Boolean)

/** Sessions by key: [g] hands one on, [f] ends it. */
class O_2 {
    @JvmField val c = HashMap<String, Q_2>()
    val handedOn = ArrayList<String>()

    fun g(key: String) {
        handedOn += key
    }

    fun f(key: String) {
        c.remove(key)
    }
}

/** The two operands of one job. */
class d2_2(@JvmField val b: Any?, @JvmField val c: Any?)

/** A websocket: closed when [b]; [e] gathers a multi-frame message; whole messages land in [messages]. */
class r0_2(@JvmField val o: LogHelper) {
    @JvmField var b = false
    @JvmField var e: PendingTimer? = null
    var lastActivity = 0L
    val messages = ArrayList<String>()

    /** Resets the keep-alive. */
    fun e() {
        lastActivity = System.nanoTime()
    }

    /** Starts gathering a message of [count] frames. */
    fun d(count: Int) {
        e = PendingTimer(count)
    }

    /** Adds [frame] to the message being gathered, which is done after its last frame. */
    fun b(frame: String) {
        val gathering = e!!
        gathering.frames.append(frame)
        if (--gathering.remaining == 0) {
            messages += gathering.frames.toString()
            e = null
        }
    }

    companion object {
        /** Shuts [socket] down. */
        @JvmStatic
        fun a(socket: r0_2) {
            socket.b = true
            socket.e = null
        }
    }
}
