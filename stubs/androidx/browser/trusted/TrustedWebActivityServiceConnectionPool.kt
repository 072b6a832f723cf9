// Stand-in for androidx.browser's TWA pool: a keeps the origin.
package androidx.browser.trusted

import android.net.Uri

class TrustedWebActivityServiceConnectionPool {
    val origins = LinkedHashSet<Uri>()

    companion object {
        fun a(pool: TrustedWebActivityServiceConnectionPool, origin: Uri) = pool.origins.add(origin)
    }
}
