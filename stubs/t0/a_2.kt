// Stand-in for Play services' parcel writer: a null parcelable is written as 0, any other as 1 and its contents.
package t0

import android.os.Parcel
import android.os.Parcelable

object a_2 {
    fun b(p: Parcel, value: Parcelable?) {
        if (value == null) p.writeInt(0) else { p.writeInt(1); value.writeToParcel(p, 0) }
    }
}
