// Stand-in for an obfuscated holder of the latest value a future delivered.
package n1

import java.util.concurrent.atomic.AtomicReference

class d_2 {
    val c = AtomicReference<Any?>()
}
