// Stand-in for androidx.credentials' exceptions.
package androidx.credentials.exceptions

open class CreateCredentialException : Exception()
/**
 * Extends Exception directly; in androidx.credentials it is a GetCredentialException.
 */
class GetCredentialUnknownException : Exception()
class GetCredentialUnsupportedException : Exception()
