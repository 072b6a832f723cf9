// Stand-in for a Play services API client handle and the callback binder that Play services calls complete through.
package i0

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

class a_2

/** Callback binder: the service's reply (a written exception, or none and then the result value) completes [source]; [kind] is the reply variant. */
open class b_2(private val source: TaskCompletionSource<Any?>, val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        try { data.readException() } catch (e: RuntimeException) { source.setException(e); return true }
        source.setResult(data.readValue(javaClass.classLoader))
        return true
    }
}
