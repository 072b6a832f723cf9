package pairs

/** A key and its value. */
class KeyValue(val key: String, val value: Any?)
