// Stand-in for androidx.credentials' public-key controller and b_2, a callback holder.
package androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController

/**
 * e and f deliver to the callback at once on the current thread. In androidx.credentials, delivery
 * goes through the request's executor and stops after the cancellation signal is set.
 */
class CreatePublicKeyCredentialController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun e(c: CreatePublicKeyCredentialController, response: Any) = c.report(response)
        fun f(callback: CredentialManagerCallback<*, *>, e: Exception) = a(callback, e)
    }
}

class b_2(val callback: CredentialManagerCallback<*, *>)
