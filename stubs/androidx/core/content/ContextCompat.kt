// Stand-in for androidx.core's ContextCompat: gives the context's own no-backup directory.
package androidx.core.content

import android.content.Context
import java.io.File

object ContextCompat {
    fun getNoBackupFilesDir(context: Context): File = context.noBackupFilesDir
}
