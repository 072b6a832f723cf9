// Stand-in for media3's spherical view: b keeps the new SurfaceTexture.
package androidx.media3.exoplayer.video.spherical

import android.graphics.SurfaceTexture

class SphericalGLSurfaceView {
    var surfaceTexture: SurfaceTexture? = null

    companion object {
        fun b(view: SphericalGLSurfaceView, texture: SurfaceTexture) { view.surfaceTexture = texture }
    }
}
