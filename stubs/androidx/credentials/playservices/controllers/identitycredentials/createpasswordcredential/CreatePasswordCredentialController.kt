// Stand-in for androidx.credentials' password-credential controller.
package androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController

/**
 * j invokes the callback synchronously. The library controller posts via the caller's executor and
 * drops the result after cancellation.
 */
class CreatePasswordCredentialController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun j(c: CreatePasswordCredentialController, response: Any) = c.report(response)
    }
}
