// Stand-in for Play services' one-way service request: its fields travel in a Bundle written to the parcel.
package W

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class n(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
