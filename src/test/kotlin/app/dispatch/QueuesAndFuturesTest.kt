/*
 * Covers queue, executor, future, dispatcher and tracking helpers. Each is reached through a
 * case-numbered forwarder or called directly, and the tests assert on side effects: stored
 * preferences, logged values, thread priority and policy, future outcomes, and the collections the
 * helpers hold. log, workers and failure are fresh for each test. workers collects the runnables
 * that an executor or dispatcher hands off, so the test decides when they run and can inspect
 * state between hand-off and execution.
 */
package app.dispatch

import android.os.Process
import android.os.StrictMode
import android.widget.Toast
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.dispatch2.TaskDispatcher
import app.enums.EnumEntriesList
import app.host.HostQueue
import app.hostcall.PendingCall
import app.locks.GlobalLock
import app.prefs.StoredQueue
import app.queue.ActionQueue
import app.tasks.FutureResultCallback
import app.tasks.PendingFuture
import app.tasks.RunnableTask
import app.toast.ToastHolder
import components.DeferredProvider
import components.EntryTracker
import components.ProvidedSet
import coroutines.CompletionSignal
import coroutines.SignalReceiver
import dispatching.BoundedDispatcher
import dispatching.Dispatcher
import futures.FutureHolder
import inject.ValueProvider
import monitor.Watchdog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import serial.SerialExecutor
import tasks.StepHandle
import tasks.TaskEntry
import tasks.TaskStep
import threading.PriorityThreadFactory
import watch.WatchedItem
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.logging.Filter

@RunWith(RobolectricTestRunner::class)
class QueuesAndFuturesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val log = mutableListOf<Any?>()
    private val workers = mutableListOf<Runnable>()
    private val failure = RuntimeException()

    @Test
    fun storedQueueEndsEveryItemWithTheSeparator() {
        val preferences = context.getSharedPreferences("queue", 0)
        val queue = StoredQueue(preferences, "items", ",")
        queue.items += listOf("a", "b")
        // Case 14 writes each item followed by the separator. Tracing "a" and "b" with "," gives
        // the stored string "a,b,", trailing separator included.
        ActionRunnable(queue, 14).run()
        assertEquals("a,b,", preferences.getString("items", null))
    }

    @Test
    fun hostQueueRunsCallsInOrderUntilOneIsCurrentOrThrows() {
        val queue = HostQueue()
        val throwingCall = PendingCall { throw failure }
        queue.pending += listOf(PendingCall { log += 1 }, PendingCall { log += 2 }, throwingCall)
        // Case 20 runs the pending calls in order. The third call throws, and the exception leaves
        // run() after 1 and 2 have been logged.
        assertThrows(RuntimeException::class.java) { ActionRunnable(queue, 20).run() }
        assertEquals(listOf(1, 2), log)
        queue.current = throwingCall
        // With the throwing call marked current, case 20 does not run it again. The two calls that
        // ran are gone, and the current call stays as the only pending entry.
        ActionRunnable(queue, 20).run()
        assertEquals(listOf(throwingCall), queue.pending)
    }

    @Test
    fun lockedRunToastAndQueuedRelease() {
        // Case 19 runs the runnable while holding GlobalLock.lock, so holdsLock reads true inside
        // it.
        ActionRunnable(Runnable { log += Thread.holdsLock(GlobalLock.lock) }, 19).run()
        assertEquals(listOf(true), log)

        // Case 99 shows the held toast, which ShadowToast then reports as the latest one.
        ActionRunnable(ToastHolder(Toast.makeText(context, "hi", Toast.LENGTH_SHORT)), 99).run()
        assertEquals("hi", ShadowToast.getTextOfLatestToast())

        val collector = DefaultAnalyticsCollector(ActionQueue())
        // Case 0 only enqueues the release on the collector's ActionQueue, so released stays false
        // until the queue itself runs.
        ActionRunnable(collector, 0).run()
        assertFalse(collector.released)
        collector.queue.run()
        assertTrue(collector.released)
    }

    @Test
    fun deferredProviderAndProvidedSet() {
        val provider = ValueProvider { "value" }
        val deferred = DeferredProvider { log += it }
        // The first provide hands the provider to the callback and makes get() return the
        // provider's value.
        TaskDispatcher(10, deferred, provider).run()
        assertEquals(listOf(provider), log)
        assertEquals("value", deferred.get())
        // A second provide on the same DeferredProvider throws, so a deferred value can be
        // supplied once only.
        val error = assertThrows(IllegalStateException::class.java) { TaskDispatcher(10, deferred, provider).run() }
        assertEquals("provide() can be called only once.", error.message)

        val set = ProvidedSet()
        // Before values is assigned, case 11 keeps the provider in pendingProviders. Once values
        // holds a set, the same case adds the provided value directly.
        TaskDispatcher(11, set, provider).run()
        assertEquals(setOf(provider), set.pendingProviders)
        set.values = mutableSetOf()
        TaskDispatcher(11, set, provider).run()
        assertEquals(setOf("value"), set.values)
    }

    @Test
    fun priorityThreadsAndCallableFutures() {
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().build()
        // The first factory carries priority 10 and a strict policy. The second carries priority
        // -2 and no policy, and its thread reports the LAX policy. The values are read from inside
        // each thread, after the factory has applied them.
        for (factory in listOf(PriorityThreadFactory(10, policy), PriorityThreadFactory(-2))) {
            val thread = factory.newThread { log += Process.getThreadPriority(0) to "${StrictMode.getThreadPolicy()}" }
            thread.start()
            thread.join()
        }
        assertEquals(listOf(10 to "$policy", -2 to "${StrictMode.ThreadPolicy.LAX}"), log)

        val succeeding = FutureHolder()
        // Case 17 runs the callable and completes the holder's future with the result. If the
        // callable throws, the future completes exceptionally, and get() wraps that exception in
        // an ExecutionException.
        TaskDispatcher(17, Callable { 7 }, succeeding).run()
        assertEquals(7, succeeding.future.get())
        val failing = FutureHolder()
        TaskDispatcher(17, Callable { throw failure }, failing).run()
        assertSame(failure, assertThrows(ExecutionException::class.java) { failing.future.get() }.cause)
    }

    @Test
    fun futureCallbackGetsTheOutcome() {
        val callback = object : FutureResultCallback {
            override fun onSuccess(value: Any?) { log += value }
            override fun onFailure(error: Throwable) { log += error }
        }
        val succeeded = PendingFuture()
        succeeded.complete("value")
        val failed = PendingFuture()
        failed.completeExceptionally(failure)
        val unfinished = PendingFuture()
        // RunnableTask case 0 passes a finished future's value to onSuccess and its exception to
        // onFailure. An unfinished future produces an IllegalStateException that names it, which
        // also goes to onFailure.
        RunnableTask(0, succeeded, callback).run()
        RunnableTask(0, failed, callback).run()
        RunnableTask(0, unfinished, callback).run()
        assertEquals(listOf("value", failure), log.take(2))
        assertEquals("Future was expected to be done: $unfinished", (log[2] as IllegalStateException).message)
        assertEquals("RunnableTask{$callback}", RunnableTask(0, unfinished, callback).toString())
    }

    @Test
    fun serialExecutorLogsAFailedTaskAndGoesOn() {
        // The executor hands each drain job to the lambda, so nothing runs until the test calls
        // workers[0].run().
        val executor = SerialExecutor { workers += it }
        executor.execute { log += 1 }
        executor.execute { throw failure }
        executor.execute { log += 2 }
        // The filter records each log record's throwable and returns false, so nothing is printed.
        // This shows the failing task was logged and not rethrown.
        SerialExecutor.logger.filter = Filter {
            log += it.thrown
            false
        }
        // A single drain runs all three queued tasks: it logs 1, logs the failure, then logs 2.
        workers[0].run()
        SerialExecutor.logger.filter = null
        assertEquals(listOf(1, failure, 2), log)
        // An Error is not caught the way the RuntimeException was. It escapes the worker, and the
        // executor's state then reads 1.
        executor.execute { throw Error() }
        assertThrows(Error::class.java) { workers[1].run() }
        assertEquals(1, executor.state)
    }

    @Test
    fun boundedDispatcherRedispatchesAfterABatch() {
        val dispatcher = object : Dispatcher {
            override fun isDispatchNeeded(context: Any) = true
            override fun dispatch(context: Any, block: Runnable) { workers += block }
        }
        // With a limit of 1, all 18 blocks share one worker. That worker runs 16 of them and then
        // dispatches itself again, which queues a second worker for the last two.
        val bounded = BoundedDispatcher(dispatcher, 1)
        for (number in 1..18) bounded.dispatch { log += number }
        workers[0].run()
        assertEquals((1..16).toList(), log)
        workers[1].run()
        assertEquals((1..18).toList(), log)
    }

    @Test
    fun rethrowAndSignals() {
        // Case 18 throws a RuntimeException with the first argument as its message and the second
        // as its cause.
        val rethrown = assertThrows(RuntimeException::class.java) { RunnableTask(18, "message", failure).run() }
        assertEquals("message", rethrown.message)
        assertSame(failure, rethrown.cause)

        val completion = CompletionSignal()
        // Case 3 hands the completion signal itself to the receiver.
        RunnableTask(3, completion, SignalReceiver { log += it }).run()
        assertEquals(listOf(completion), log)
    }

    @Test
    fun stepsAndEntryTracking() {
        lateinit var entry: TaskEntry
        val step = TaskStep({ log += entry.current })
        entry = TaskEntry { log += entry.current }
        // Case 23 runs both lambdas. entry.current reads null in the first one and the step in the
        // second, so the step becomes current between them.
        TaskDispatcher(23, entry, step).run()
        assertEquals(listOf(null, step), log)

        var ownerRunning = true
        val tracker = EntryTracker {}
        entry.current = TaskStep({}, StepHandle { ownerRunning }, "key")
        tracker.pending += entry
        tracker.entriesByKey["key"] = entry
        // While the step's handle reports that its owner is running, case 24 moves the entry from
        // pending to completed and keeps it under its key.
        TaskDispatcher(24, tracker, entry).run()
        assertEquals(setOf(entry), tracker.completed)
        assertTrue(tracker.pending.isEmpty())
        assertSame(entry, tracker.entriesByKey["key"])
        ownerRunning = false
        // Once the owner is no longer running, the same case also drops the key mapping.
        TaskDispatcher(24, tracker, entry).run()
        assertTrue(tracker.entriesByKey.isEmpty())
    }

    @Test
    fun watchdogFindsItemsUnseenForOverOneAndAHalfIntervals() {
        // The interval is 1e12 ns, so the time the test takes is negligible against it. An item
        // last seen 1.6 intervals ago counts as stale, and one seen 1.4 intervals ago does not,
        // which puts the threshold between the two.
        val interval = 1_000_000_000_000L
        val overdue = Watchdog(interval, WatchedItem(System.nanoTime() - interval * 16 / 10))
        val recent = Watchdog(interval, WatchedItem(System.nanoTime() - interval * 14 / 10))
        RunnableTask(overdue).run()
        RunnableTask(recent).run()
        assertEquals(listOf(overdue.tracked), overdue.stale)
        assertTrue(recent.stale.isEmpty())
    }

    @Test
    fun enumEntriesMatchByOrdinalAndIdentity() {
        // Membership works by ordinal and identity. HIDDEN is at ordinal 2. An entry from a
        // different enum is not found, even where its ordinal fits. An out-of-range index reports
        // both the index and the size, 3.
        val levels = EnumEntriesList(DeprecationLevel.values())
        assertTrue(DeprecationLevel.HIDDEN in levels)
        assertEquals(2, levels.indexOf(DeprecationLevel.HIDDEN))
        assertFalse(LazyThreadSafetyMode.NONE in levels as List<Any>)
        val outOfBounds = assertThrows(IndexOutOfBoundsException::class.java) { levels[5] }
        assertEquals("index: 5, size: 3", outOfBounds.message)
    }
}
