package monitor

import watch.WatchedItem

/** Watches [tracked]: a sweep finds it stale when it was last seen over 1.5 [interval]s (nanoseconds) ago. */
class Watchdog(@JvmField val interval: Long, @JvmField val tracked: WatchedItem) {
    @JvmField val lock = Any()
    val stale = ArrayList<WatchedItem>()

    companion object {
        /** Keeps [item] in [Watchdog.stale] when it was last seen before [threshold]. */
        @JvmStatic
        fun check(watchdog: Watchdog, item: WatchedItem, threshold: Long) {
            // The lock is taken only for stale items; nothing stops the same item being added more
            // than once.
            if (item.lastSeen < threshold) synchronized(watchdog.lock) { watchdog.stale += item }
        }
    }
}
