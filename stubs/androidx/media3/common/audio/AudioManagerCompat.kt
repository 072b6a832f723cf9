// Stand-in for media3's AudioManagerCompat: a keeps the audio manager, then opens the signal.
package androidx.media3.common.audio

import android.content.Context
import android.media.AudioManager
import androidx.media3.common.util.ConditionVariable

object AudioManagerCompat {
    var audioManager: AudioManager? = null

    fun a(context: Context, ready: ConditionVariable) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ready.open()
    }
}
