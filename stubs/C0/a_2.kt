// Stand-in for Play services' context provider and binder-proxy base: the proxy holds the remote binder and its interface token, and sends each call on that binder.
package C0

import android.os.IBinder
import android.os.Parcel

interface q_2 {
    fun a(): Any
}

open class a_2(val b: IBinder, val c: String) {
    /** Sends [data] as call [code] and rethrows the exception the service reports. */
    fun c(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try { b.transact(code, data, reply, 0); reply.readException() } finally { data.recycle(); reply.recycle() }
    }
}
