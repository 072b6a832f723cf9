// Stand-in for Play services' API manager: per-API clients keep the failures reported to them, client callbacks report to theirs, and a sign-in coordinator holds its callbacks, scopes and client.
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.api.c_2
import com.google.android.gms.common.internal.a_2
import common.AccountAccessor
import connection.ConnectionStatus

/** The per-API clients, by key. */
class e {
    @JvmField val o = HashMap<Any, r>()
}

/** One API's client: keeps the connection failures handed to it. */
class r {
    val failures = ArrayList<Pair<ConnectionStatus, Exception?>>()

    fun n(status: ConnectionStatus, error: Exception?) {
        failures += status to error
    }
}

/** Callbacks of client [b] under key [c] of manager [f]: [a] connected, [d] and [e] the stored accessor and scopes. */
class t_2(@JvmField val f: e, @JvmField val c: Any, @JvmField val b: c_2) {
    @JvmField var a = false
    @JvmField var d: AccountAccessor? = null
    @JvmField var e: Set<*>? = null

    /** Reports a failed sign-in to the client's API. */
    fun b(status: ConnectionStatus) {
        f.o[c]?.n(status, null)
    }
}

/** A sign-in coordinator: callbacks [q], granted scopes [e], sign-in client [p]. */
class A_2(@JvmField val q: t_2, @JvmField val e: Set<String>?, @JvmField val p: a_2)
