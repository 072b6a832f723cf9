// Stand-in for a Play services error callback taking the error message.
package u1

interface d_2 {
    fun onError(errMsg: String)
}
