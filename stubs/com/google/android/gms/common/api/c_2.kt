// Stand-in for a Play services API client: whether it needs a signed-in account.
package com.google.android.gms.common.api

interface c_2 {
    fun b(): Boolean
}
