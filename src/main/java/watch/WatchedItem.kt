package watch

/** An item watched for staleness, last seen at [lastSeen] (System.nanoTime). */
class WatchedItem(val lastSeen: Long)
