package app.host

import app.hostcall.PendingCall

/** Host calls waiting their turn, in order; [current] is the call in flight, if any. */
class HostQueue {
    val pending = ArrayList<PendingCall>()

    /**
     * Volatile, so readers on other threads see the call in flight as soon as it changes.
     */
    @Volatile
    var current: PendingCall? = null
}
