// Stand-in for a Play services API client and its service proxy: the client holds the bound proxy, which holds the remote binder and its interface token.
package s0

import android.os.IBinder

class n0_2(val a: IBinder, val b: String)

class m0_2(private val service: n0_2) {
    fun i() = service
}
