// Stand-in for androidx.credentials' restore-credential creation: d reports to the held callback.
package androidx.credentials.playservices.controllers.blockstore.createrestorecredential

import androidx.credentials.playservices.controllers.CredentialProviderController.Companion.a
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.b_2

object CredentialProviderCreateRestoreCredentialController {
    fun d(holder: b_2, response: Any?) = a(holder.callback, response)
}
