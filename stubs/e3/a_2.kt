// Stand-in for a Play services success callback taking a string result.
package e3

interface a_2 {
    fun j(result: String)
}
