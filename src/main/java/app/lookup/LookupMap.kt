package app.lookup

/** The lookup a map entry comes from when it is handed to ActionRunnable. */
class LookupMap
