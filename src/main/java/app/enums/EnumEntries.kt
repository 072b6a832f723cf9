package app.enums

/** An enum's entries as a list, in ordinal order. */
interface EnumEntries<E : Enum<E>> : List<E>
