// Stand-in for Play services' credential request: its fields travel in a Bundle written to the parcel.
package com.google.android.gms.identitycredentials

import android.os.Bundle

class GetCredentialRequest(data: Bundle) : j0.w_2(data)
