// Stand-in for media3's analytics collector: owns the queue its deferred work waits on; R releases it.
package androidx.media3.exoplayer.analytics

import app.queue.ActionQueue

class DefaultAnalyticsCollector(val queue: ActionQueue) {
    var released = false
        private set

    companion object {
        @JvmStatic fun R(collector: DefaultAnalyticsCollector) {
            collector.released = true
        }
    }
}
