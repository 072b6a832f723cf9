// Stand-in for the Flutter database plugin: r drops the plugin's database instances, a hands a transaction result to its executor.
package io.flutter.plugins.firebase.database

import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseDatabasePlugin(val instances: MutableMap<String, Any?>) {
    companion object {
        fun r(plugin: FirebaseDatabasePlugin, tcs: TaskCompletionSource<Any?>) {
            plugin.instances.clear()
            tcs.setResult(null)
        }
    }
}

class TransactionExecutor {
    val result = TaskCompletionSource<Any?>()

    companion object {
        fun a(executor: TransactionExecutor, map: Map<*, *>) = executor.result.trySetResult(map)
    }
}
