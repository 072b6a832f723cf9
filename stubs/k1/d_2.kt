// Stand-in for an obfuscated "future is done" callback.
package k1

import N1.b_2

fun interface d_2 { fun b(future: b_2) }
