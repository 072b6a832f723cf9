// Stand-in for Play services' call options sent with an identity-credential request: a settings value and a flag, written to the parcel.
package com.google.android.gms.common.api

import android.os.Parcel
import android.os.Parcelable

class g_2(val a: Int, val b: Int, val c: Int, val d: Boolean)

class f_2(val a: g_2, var c: Boolean) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a.a); dest.writeInt(a.b); dest.writeInt(a.c); dest.writeBoolean(a.d); dest.writeBoolean(c)
    }
}
