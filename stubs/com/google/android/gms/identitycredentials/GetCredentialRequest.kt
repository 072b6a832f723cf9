// Stand-in for Play services' credential request: its fields travel in a Bundle written to the parcel.
package com.google.android.gms.identitycredentials

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class GetCredentialRequest(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
