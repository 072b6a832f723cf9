// Stand-in for kotlinx.coroutines' Flow and FlowCollector: a flow collects into a collector, which takes each emitted value.
package Z2

interface h {
    suspend fun collect(collector: i)
}

interface i {
    suspend fun emit(value: Any?)
}
