// Stand-in for Play services' context provider and binder-proxy base: the proxy holds the remote binder and its interface token.
package C0

import android.os.IBinder

interface q_2 {
    fun a(): Any
}

open class a_2(val b: IBinder, val c: String)
