package text

object TextFormat {
    /** [template] with each %s replaced by the next of [args]. */
    @JvmStatic
    fun format(template: String, vararg args: Any?): String {
        val next = args.iterator()
        // A %s with no argument left stays as written, and extra args are dropped.
        return Regex("%s").replace(template) { if (next.hasNext()) "${next.next()}" else it.value }
    }
}
