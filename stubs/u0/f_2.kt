// Stand-in for Play services' reCAPTCHA service, which can't be had: the client holds the bound proxy, the proxy transacts on the binder it holds, the callback binder completes its task.
package u0

import android.os.IBinder
import com.google.android.gms.tasks.TaskCompletionSource

class c_2(binder: IBinder) : C0.a_2(binder, "com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService")

class f_2(private val service: c_2) {
    fun i() = service
}

class d_2(source: TaskCompletionSource<Any?>, kind: Int) : i0.b_2(source, kind)
