package connection

import android.app.PendingIntent

/** A connection or sign-in outcome; [errorCode] 0 is success. */
class ConnectionStatus(private val resolution: PendingIntent?, private val message: String?, @JvmField val errorCode: Int) {
    /**
     * All three fields are listed, and resolution and message may print as null.
     */
    override fun toString() = "ConnectionStatus{errorCode=$errorCode, resolution=$resolution, message=$message}"
}
