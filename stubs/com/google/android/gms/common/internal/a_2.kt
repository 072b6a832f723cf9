// Stand-in for Play services' base client: it transacts its service request on the IBinder it holds (the service's exception comes back through the reply), and disconnecting releases that binder.
package com.google.android.gms.common.internal

import android.os.IBinder
import android.os.Parcel
import com.google.android.gms.common.api.c_2
import common.AccountAccessor

/** A client of the service behind [service], with its required scopes [x]. */
open class a_2(@JvmField var service: IBinder?, @JvmField val x: Set<String>, private val signInRequired: Boolean) : c_2 {
    var disconnectReason: String? = null

    override fun b() = signInRequired

    /** Asks the service for access with [accessor] and [scopes]. */
    fun h(accessor: AccountAccessor?, scopes: Set<*>) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeStrongBinder(accessor?.asBinder())
            data.writeStringList(scopes.map { "$it" })
            checkNotNull(service) { "Not connected" }.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
            reply.readException()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    fun e(reason: String) {
        disconnectReason = reason
        d()
    }

    fun d() {
        service = null
    }
}
