// Stand-in for Play services' reCAPTCHA service, which can't be had: the client holds the bound proxy, the proxy transacts on the binder it holds, the callback binder completes its task.
package u0

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

/** Service proxy: sends each call on the remote binder [a] and rethrows the exception the service reports. */
class c_2(val a: IBinder) {
    fun c(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try { a.transact(code, data, reply, 0); reply.readException() } finally { data.recycle(); reply.recycle() }
    }
}

class f_2(private val service: c_2) {
    fun i() = service
}

/** Callback binder: the service's reply (a written exception, or none and then the result value) completes [source]; [kind] is the reply variant. */
class d_2(private val source: TaskCompletionSource<Any?>, val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        try { data.readException() } catch (e: RuntimeException) { source.setException(e); return true }
        source.setResult(data.readValue(javaClass.classLoader))
        return true
    }
}
