// Stand-in for Play services' identity-credential service, which can't be had: the client holds the bound proxy, the proxy transacts on the binder it holds, the callback binder completes its task.
package l0

import android.os.IBinder
import com.google.android.gms.tasks.TaskCompletionSource

interface d_2

class b_2(binder: IBinder) : C0.a_2(binder, "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService"), d_2

class e(private val service: d_2) {
    fun i() = service
}

class f_2(source: TaskCompletionSource<Any?>, kind: Int) : i0.b_2(source, kind)
