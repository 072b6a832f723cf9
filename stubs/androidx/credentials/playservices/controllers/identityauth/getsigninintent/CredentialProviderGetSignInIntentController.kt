// Stand-in for androidx.credentials' sign-in-intent controller: p reports its outcome.
package androidx.credentials.playservices.controllers.identityauth.getsigninintent

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController
import kotlin.jvm.internal.Ref

private typealias C = CredentialProviderGetSignInIntentController

/**
 * Every function here reports synchronously, ignoring executor and cancellation. In
 * androidx.credentials, results and errors are posted through the request's executor and
 * suppressed once the cancellation signal fires.
 */
class CredentialProviderGetSignInIntentController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun p(c: C) = c.report(c.outcome)
        fun q(c: C, e: Exception) = c.report(e)
        fun o(c: C, ref: Ref.ObjectRef<*>) = c.report(ref.element)
        fun u(c: C, response: Any) = c.report(response)
        fun h(c: C, e: Exception) = c.report(e)
    }
}
