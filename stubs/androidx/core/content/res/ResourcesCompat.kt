// Stand-in for androidx.core's ResourcesCompat: a hands the Typeface to the font callback.
package androidx.core.content.res

import android.graphics.Typeface

object ResourcesCompat {
    /**
     * Lacks androidx.core's onFontRetrievalFailed callback.
     */
    fun interface FontCallback {
        fun onFontRetrieved(typeface: Typeface)

        companion object {
            fun a(callback: FontCallback, typeface: Typeface) = callback.onFontRetrieved(typeface)
        }
    }
}
