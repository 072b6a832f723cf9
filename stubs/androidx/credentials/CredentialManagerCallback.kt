// Stand-in for androidx.credentials' callback and responses.
package androidx.credentials

interface CredentialManagerCallback<R, E> {
    fun onResult(result: R)
    fun onError(e: E)
}

open class CreateCredentialResponse
/**
 * Takes no credential, unlike androidx.credentials.
 */
class GetCredentialResponse
class SignalCredentialStateResponse
