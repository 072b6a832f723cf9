// Stand-in for Play services' identity-credential registration request: its fields travel in a Bundle written to the parcel.
package k0

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class g_2(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
