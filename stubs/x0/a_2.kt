// Stand-in for Play services' reCAPTCHA request: its fields travel in a Bundle written to the parcel.
package x0

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class a_2(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
