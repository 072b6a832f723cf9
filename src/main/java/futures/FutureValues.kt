package futures

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

object FutureValues {
    /** The value of a future that is done, without waiting; its failure as ExecutionException. */
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getDoneValue(future: Future<*>): Any? = future.apply { check(isDone) { "Future was expected to be done: $this" } }.get()
}
