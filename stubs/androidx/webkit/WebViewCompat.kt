// Stand-in for androidx.webkit's WebView start-up: results go to the callback.
package androidx.webkit

import android.os.SystemClock

object WebViewCompat {
    fun interface WebViewStartUpCallback { fun onSuccess(result: WebViewStartUpResult) }

    fun a(callback: WebViewStartUpCallback) = callback.onSuccess(WebViewStartUpResult(SystemClock.uptimeMillis()))
    fun c(callback: WebViewStartUpCallback, result: WebViewStartUpResult) = callback.onSuccess(result)
    fun d(callback: WebViewStartUpCallback, result: WebViewStartUpResult) = callback.onSuccess(result)
}

/** When start-up finished, in uptime milliseconds. */
class WebViewStartUpResult(val finishedAtUptimeMillis: Long)
