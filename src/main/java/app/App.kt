package app

/** A named app and the components registered on it; every app made can be found by its name. */
class App(name: String, private vararg val components: Any) {
    init {
        // Registering under the lock lets getInstance on any thread find every app made; a later
        // app with the same name replaces the earlier one.
        synchronized(apps) { apps[name] = this }
    }

    /** The registered component of [type]. */
    fun <T> get(type: Class<T>): T = type.cast(components.first(type::isInstance))

    companion object {
        private val apps = HashMap<String, App>()

        @JvmStatic
        fun getInstance(name: String): App = synchronized(apps) { apps[name] } ?: throw IllegalStateException("App $name doesn't exist")
    }
}

/** A failed verification. */
class AppException(message: String) : Exception(message)
