// Stand-in for kotlinx.coroutines' safe collector: forwards emissions to the wrapped collector, only in its own context and until released.
package a3

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class j(private val collector: Z2.i, val context: CoroutineContext) : Z2.i {
    var released = false
        private set

    override suspend fun emit(value: Any?) {
        check(!released && coroutineContext == context) { "Flow invariant is violated: emission after release or from another context" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
