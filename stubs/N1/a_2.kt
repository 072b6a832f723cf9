// Stand-in for obfuscated component callbacks: a factory that makes a value from a container, and a finished future.
package N1

import B.k

fun interface a_2 { fun c(input: k): Any? }

fun interface b_2 { fun get(): Any? }
