// Stand-in for androidx.credentials' signal-state controller: responses go to the callback.
package androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController.Companion.a

/**
 * Both functions call the callback directly, with no executor or cancellation check, unlike
 * androidx.credentials, which posts results through the caller's executor.
 */
object SignalCredentialStateController {
    fun d(holder: L1.i, response: Any?) = a(holder.callback, response)
    fun e(callback: CredentialManagerCallback<*, *>, response: androidx.credentials.SignalCredentialStateResponse) = a(callback, response)
}
