// Stand-in for androidx.credentials' restore-credential reading: e reports to the held callback.
package androidx.credentials.playservices.controllers.blockstore.getrestorecredential

import androidx.credentials.playservices.controllers.CredentialProviderController.Companion.a
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.b_2

object CredentialProviderGetRestoreCredentialController {
    fun e(holder: b_2, response: Any?) = a(holder.callback, response)
}
