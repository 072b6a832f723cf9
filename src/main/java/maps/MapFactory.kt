package maps

import pairs.KeyValue

/** Builds maps from key/value pairs. */
object MapFactory {
    /** A map of [pairs] in the order given; a later pair wins over an earlier one with its key. */
    fun mapOfPairs(vararg pairs: KeyValue): Map<String, Any?> = pairs.associateTo(LinkedHashMap()) { it.key to it.value }
}
