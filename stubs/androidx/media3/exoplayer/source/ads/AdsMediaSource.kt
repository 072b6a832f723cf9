// Stand-in for media3's ads source: d releases it.
package androidx.media3.exoplayer.source.ads

class AdsMediaSource {
    var released = false

    companion object {
        fun d(source: AdsMediaSource) { source.released = true }
    }
}
