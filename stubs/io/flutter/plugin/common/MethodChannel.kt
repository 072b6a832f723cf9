// Stand-in for Flutter's platform channels: the messenger keeps each channel's handler and everything sent to Dart.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    /** What went to Dart, in order, with the channel it went on: method calls, replies and events. */
    val sent = ArrayList<Pair<String, Any?>>()

    /** Plays Dart calling [call] on [channel]; the reply lands in [sent]. */
    fun send(channel: String, call: MethodCall) = handlers.getValue(channel).onMethodCall(call, Reply(channel))

    /** Answers one call, or carries a stream's events, back to Dart on [channel]. */
    inner class Reply(private val channel: String) : MethodChannel.Result, EventChannel.EventSink {
        override fun success(result: Any?) { sent += channel to result }
        override fun error(code: String, message: String?, details: Any?) { sent += channel to listOf(code, message, details) }
        override fun notImplemented() { sent += channel to "notImplemented" }
    }
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
    override fun toString() = "$method $arguments"
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) { messenger.handlers[name] = handler }
    fun invokeMethod(method: String, arguments: Any?) { messenger.sent += name to MethodCall(method, arguments) }

    fun interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

    interface Result {
        fun success(result: Any?)
        fun error(code: String, message: String?, details: Any?)
        fun notImplemented()
    }
}

class EventChannel {
    fun interface EventSink { fun success(event: Any?) }
}

class BasicMessageChannel {
    fun interface MessageHandler<T> { fun onMessage(message: T, reply: Reply<T>) }
    fun interface Reply<T> { fun reply(reply: T?) }
}
