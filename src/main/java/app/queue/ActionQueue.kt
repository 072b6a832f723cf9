package app.queue

import java.util.ArrayDeque

/** Actions put off until later; running the queue runs them in the order they were queued. */
class ActionQueue : Runnable {
    private val actions = ArrayDeque<Runnable>()

    fun enqueue(action: Runnable) = synchronized(actions) { actions.add(action) }

    override fun run() {
        // The lock is held only while polling, so an action can queue more actions and they run in
        // this same loop; the loop ends when the queue is empty.
        while (true) (synchronized(actions) { actions.poll() } ?: return).run()
    }
}
