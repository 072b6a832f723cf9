package futures

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

object FutureValues {
    /** The value of a future that is done (RunnableTask kind 0 checks that first), so get() does not wait; its failure as ExecutionException. */
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getDoneValue(future: Future<*>): Any? = future.get()
}
