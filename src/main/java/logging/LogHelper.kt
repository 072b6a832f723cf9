package logging

import android.util.Log
import holders.ValueHolder

/**
 * Logs under [name] at [level] (a [Log] priority) and upward; as a toString helper it lists the
 * values of the nodes linked after its head, up to [tail].
 */
class LogHelper(private val name: String, private val level: Int) {
    /**
     * The head is a placeholder, and toString starts after it.
     */
    private val head = ValueHolder(4)
    @JvmField var tail = head

    /**
     * Android priorities grow with severity, so any level of DEBUG or below logs debug.
     */
    fun logsDebug() = level <= Log.DEBUG

    fun debug(message: String) = debug(message, null)

    fun debug(message: String, error: Throwable?, vararg args: Any?) {
        // Formatting happens only when args are given, so a message with a bare % and no args is
        // logged as written.
        if (logsDebug()) Log.d(name, if (args.isEmpty()) message else message.format(*args), error)
    }

    override fun toString() = generateSequence(head.next) { it.next }.joinToString(", ", "$name{", "}") { "${it.value}" }
}
