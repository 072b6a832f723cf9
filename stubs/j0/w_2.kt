// Stand-in for Play services' client options, and the base of its other requests: the fields travel in a Bundle written to the parcel.
package j0

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

open class w_2(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
