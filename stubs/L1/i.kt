// Stand-in for an obfuscated credential-callback holder.
package L1

import androidx.credentials.CredentialManagerCallback

class i(val callback: CredentialManagerCallback<*, *>)
