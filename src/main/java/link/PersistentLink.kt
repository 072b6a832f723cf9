package link

import database.RepositoryRecord

enum class LinkState { Disconnected, Connecting, Connected }

/** An on-disconnect request: [action] at [path] with [data], answered to [onComplete]. */
class PendingDisconnect(val action: String, val path: List<String>, val data: Any?, val onComplete: RepositoryRecord)

/** The connection to the database server: requests sent, those waiting for a connection, and whether it is idle. */
class PersistentLink {
    /**
     * Starts disconnected.
     */
    @JvmField var state = LinkState.Disconnected
    @JvmField val pendingDisconnects = ArrayList<PendingDisconnect>()
    val sent = ArrayList<PendingDisconnect>()
    var idle = true

    fun sendOnDisconnect(action: String, path: List<String>, data: Any?, onComplete: RepositoryRecord) {
        // The request is only recorded here; [onComplete] is not called.
        sent += PendingDisconnect(action, path, data, onComplete)
    }

    /** Idle when nothing is sent or waiting. */
    fun checkIdle() {
        // idle changes only here, so it can be out of date until checkIdle runs after either list
        // changes.
        idle = sent.isEmpty() && pendingDisconnects.isEmpty()
    }
}
