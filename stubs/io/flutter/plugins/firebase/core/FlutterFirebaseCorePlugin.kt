// Stand-in for the Flutter core plugin and its Pigeon results: a finished task's value or error goes to the result.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class GeneratedAndroidFirebaseCore {
    interface Result {
        fun success(result: Any?)
        fun error(error: Throwable)
    }

    interface VoidResult {
        fun success()
        fun error(error: Throwable)
    }
}

object FlutterFirebaseCorePlugin {
    fun h(result: GeneratedAndroidFirebaseCore.VoidResult, task: Task<Any?>) =
        if (task.isSuccessful) result.success() else result.error(task.exception!!)

    fun o(result: GeneratedAndroidFirebaseCore.Result, task: Task<Any?>) =
        if (task.isSuccessful) result.success(task.result) else result.error(task.exception!!)

    /** Completes [tcs] with the name of the app the job ran for. */
    fun m(tcs: TaskCompletionSource<Any?>, appName: String) = tcs.setResult(appName)
}
