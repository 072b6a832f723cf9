// Stand-in for a Play services API client with a one-way service: the client holds the bound proxy, which holds the remote binder and its interface token.
package Y

import android.os.IBinder

class b_2(binder: IBinder, descriptor: String) : C0.a_2(binder, descriptor)

class a_2(private val service: b_2) {
    fun i() = service
}
