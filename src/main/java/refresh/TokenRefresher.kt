package refresh

import android.util.Log
import app.tasks.RunnableTask
import com.google.android.gms.tasks.OnFailureListener
import logging.LogHelper

/** Refreshes the signed-in user's token in the background (RunnableTask kind 14); keeps the refreshes that failed. */
class TokenRefresher {
    val failures = ArrayList<Exception>()

    companion object {
        // Logs at DEBUG and above.
        @JvmField val logger = LogHelper("TokenRefresher", Log.DEBUG)
    }
}

/** Told when the background refresh of [task] (kind 3: the token refresh) fails; hands the failure to its refresher. */
class RefreshFailureListener(private val task: RunnableTask, kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        TokenRefresher.logger.debug("Token refresh failed", e)
        (task.target as TokenRefresher).failures += e
    }
}
