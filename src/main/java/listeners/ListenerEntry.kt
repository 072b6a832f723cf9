package listeners

import java.util.concurrent.Executor

/** A token listener with the executor it wants to be called on. */
class ListenerEntry(@JvmField val listener: TokenListener, @JvmField val executor: Executor)
