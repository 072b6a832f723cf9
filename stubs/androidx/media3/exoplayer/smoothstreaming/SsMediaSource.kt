// Stand-in for media3's SmoothStreaming source: a releases it.
package androidx.media3.exoplayer.smoothstreaming

class SsMediaSource {
    var released = false

    companion object {
        fun a(source: SsMediaSource) { source.released = true }
    }
}
