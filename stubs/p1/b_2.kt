// Stand-in for a three-argument visitor callback taking a key, its value and an extra argument.
package p1

interface b_2 {
    fun a(key: r1.h, value: Any?, extra: Any?): Void?
}
