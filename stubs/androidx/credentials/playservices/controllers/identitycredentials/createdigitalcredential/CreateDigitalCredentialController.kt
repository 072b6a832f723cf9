// Stand-in for androidx.credentials' digital-credential controller: p reports its outcome.
package androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController

/**
 * p and c call the callback directly on the calling thread. The androidx.credentials controller
 * dispatches through the request's executor and honours cancellation first.
 */
class CreateDigitalCredentialController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun p(c: CreateDigitalCredentialController) = c.report(c.outcome)
        fun c(c: CreateDigitalCredentialController, response: Any) = c.report(response)
    }
}
