// Stand-in for media3's MediaMetricsListener: keeps each event it is handed.
package androidx.media3.exoplayer.analytics

import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent

/**
 * Each function only appends the event to reported. media3's MediaMetricsListener passes each
 * event to its platform PlaybackSession through the matching report method and keeps no list of
 * them.
 */
class MediaMetricsListener {
    val reported = ArrayList<Any>()

    companion object {
        fun a(l: MediaMetricsListener, event: PlaybackErrorEvent) = l.reported.add(event)
        fun b(l: MediaMetricsListener, metrics: PlaybackMetrics) = l.reported.add(metrics)
        fun c(l: MediaMetricsListener, event: NetworkEvent) = l.reported.add(event)
        fun d(l: MediaMetricsListener, event: TrackChangeEvent) = l.reported.add(event)
        fun e(l: MediaMetricsListener, event: PlaybackStateEvent) = l.reported.add(event)
    }
}
