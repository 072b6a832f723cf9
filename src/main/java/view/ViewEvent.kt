package view

import logging.LogHelper

/** An event for a view's listener: [fire] delivers it. */
class ViewEvent(private val description: String, private val delivery: Runnable) {
    /**
     * Delivery happens only here, on the caller's thread.
     */
    fun fire() = delivery.run()

    /**
     * The description is what logs show.
     */
    override fun toString() = description
}

/** Raises view events, logging through [logger]. */
class EventRaiser(@JvmField val logger: LogHelper)

/** A node value ready to be applied. */
class IndexedNode private constructor(val node: Any?) {
    companion object {
        @JvmStatic
        fun from(node: Any?) = IndexedNode(node)
    }
}
