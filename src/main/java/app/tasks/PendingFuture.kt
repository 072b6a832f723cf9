package app.tasks

import failure.FailureAccess
import java.util.concurrent.CompletableFuture

/** An operation's result, completed once from outside. */
class PendingFuture : CompletableFuture<Any?>(), FailureAccess {
    /**
     * join runs only after the exceptional check, so it never waits; a cancelled future gives
     * null.
     */
    override fun tryGetFailure(): Throwable? =
        if (isCompletedExceptionally && !isCancelled) handle { _, failure -> failure }.join() else null
}
