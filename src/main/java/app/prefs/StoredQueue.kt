package app.prefs

import android.content.SharedPreferences
import java.util.ArrayDeque

/** A queue of strings saved in [preferences] under [key], each item followed by [separator]; changes lock on [items]. */
class StoredQueue(val preferences: SharedPreferences, val key: String, val separator: String) {
    /**
     * This is only the copy in memory, and callers hold its lock while changing it.
     */
    val items = ArrayDeque<String>()
}
