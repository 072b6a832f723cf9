// Stand-in for androidx.credentials' create-public-key controller.
package androidx.credentials.playservices.controllers.identityauth.createpublickeycredential

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController

/**
 * j reports straight to the callback on the current thread. The library controller runs callbacks
 * on the caller's executor and skips them after cancellation.
 */
class CredentialProviderCreatePublicKeyCredentialController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun j(c: CredentialProviderCreatePublicKeyCredentialController, response: Any) = c.report(response)
    }
}
