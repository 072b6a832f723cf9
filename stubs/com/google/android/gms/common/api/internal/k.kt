// Stand-in for Play services' remote call: runs a request on the API client it is given and completes the task source.
package com.google.android.gms.common.api.internal

interface k {
    fun k(client: Any?, taskSource: Any?)
}
