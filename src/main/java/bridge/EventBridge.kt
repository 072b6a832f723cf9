package bridge

import io.flutter.plugin.common.MethodChannel

/** Sends events to Dart as method calls on [channel]. */
class EventBridge(private val channel: MethodChannel) {
    /**
     * Arguments come first here but second in invokeMethod, so watch the order at call sites.
     */
    fun invokeMethod(arguments: Map<String, Any?>, method: String) = channel.invokeMethod(method, arguments)
}
