// Stand-in for media3's SimpleBasePlayer: d drops a pending operation.
package androidx.media3.common

import app.tasks.PendingFuture

class SimpleBasePlayer {
    val pendingOperations = LinkedHashSet<PendingFuture>()

    companion object {
        fun d(player: SimpleBasePlayer, operation: PendingFuture) = player.pendingOperations.remove(operation)
    }
}
