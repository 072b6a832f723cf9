// Stand-in for androidx.credentials' create-password controller: l reports its outcome.
package androidx.credentials.playservices.controllers.identityauth.createpassword

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController

private typealias C = CredentialProviderCreatePasswordController

/**
 * These functions call the callback immediately, with no executor or cancellation check. The
 * androidx.credentials controller delivers results via the caller's executor unless the request
 * was cancelled.
 */
class CredentialProviderCreatePasswordController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun l(c: C) = c.report(c.outcome)
        fun g(c: C, response: Any) = c.report(response)
    }
}
