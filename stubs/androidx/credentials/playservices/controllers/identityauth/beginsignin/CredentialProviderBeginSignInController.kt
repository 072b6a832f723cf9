// Stand-in for androidx.credentials' begin-sign-in controller: j reports its outcome.
package androidx.credentials.playservices.controllers.identityauth.beginsignin

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.controllers.CredentialProviderController
import kotlin.jvm.internal.Ref

private typealias C = CredentialProviderBeginSignInController

/**
 * Each companion function calls the callback at once on the caller's thread. The
 * androidx.credentials controller instead posts results through the request's executor and drops
 * them once the cancellation signal is set.
 */
class CredentialProviderBeginSignInController(callback: CredentialManagerCallback<*, *>) : CredentialProviderController(callback) {
    companion object {
        fun j(c: C) = c.report(c.outcome)
        fun l(c: C, e: Exception) = c.report(e)
        fun f(c: C, response: Any) = c.report(response)
        fun m(c: C, ref: Ref.ObjectRef<*>) = c.report(ref.element)
    }
}
