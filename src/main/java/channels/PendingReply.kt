package channels

import io.flutter.plugin.common.MethodChannel

/** A platform call that is still to be answered through [result]. */
class PendingReply(val result: MethodChannel.Result)
