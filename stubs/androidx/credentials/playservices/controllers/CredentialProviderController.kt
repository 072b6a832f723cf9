// Stand-in for androidx.credentials' Play services controllers: each reports to its callback, errors to onError, the rest to onResult.
package androidx.credentials.playservices.controllers

import androidx.credentials.CredentialManagerCallback

open class CredentialProviderController(val callback: CredentialManagerCallback<*, *>) {
    var outcome: Any? = null
    fun report(value: Any?) = a(callback, value)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun a(callback: CredentialManagerCallback<*, *>, value: Any?) = with(callback as CredentialManagerCallback<Any?, Any?>) {
            if (value is Throwable) onError(value) else onResult(value)
        }
    }
}
