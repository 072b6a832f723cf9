// Stand-in for kotlinx.coroutines' safe collector, which the library keeps internal: forwards emissions to the wrapped collector, only in its own context and until released.
package a3

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector

class j(private val collector: FlowCollector<Any?>, val context: CoroutineContext) : FlowCollector<Any?> {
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
