/*
 * Exposes an enum's entries array as a read-only list, answering membership and index queries
 * through the ordinal in constant time instead of scanning.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<E>
) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        val length = entries.size
        if(index !in 0..<length) throw IndexOutOfBoundsException("index: $index, size: $length")

        return entries[index]
    }

    /**
     * An element counts as present only when the slot at its ordinal holds that very constant.
     */
    override fun contains(element: E) = entries.getOrNull(element.ordinal) === element

    override fun indexOf(element: E) = element.ordinal.takeIf { entries.getOrNull(it) === element } ?: -1

    override fun lastIndexOf(element: E) = element.ordinal.takeIf { entries.getOrNull(it) === element } ?: -1
}
