// Stand-in for Play services' restore-credential request: its fields travel in a Bundle written to the parcel.
package S

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class b_2(val data: Bundle) : Parcelable {
    override fun describeContents() = data.describeContents()
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)
}
