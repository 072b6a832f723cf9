package app.dispatch

import android.os.*
import android.widget.Toast
import androidx.media3.exoplayer.analytics.*
import app.dispatch2.TaskDispatcher
import app.enums.*
import app.host.*
import app.hostcall.*
import app.locks.*
import app.prefs.*
import app.queue.*
import app.tasks.*
import app.tasks.RunnableTask
import app.toast.*
import channels.*
import components.*
import coroutines.*
import dispatching.*
import futures.*
import inject.*
import monitor.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowToast.*
import serial.*
import tasks.*
import threading.*
import watch.*
import java.lang.annotation.ElementType.TYPE
import java.lang.annotation.RetentionPolicy.*
import java.util.concurrent.Callable
import java.util.logging.*

@RunWith(RobolectricTestRunner::class)
class QueuesAndFuturesTest {
    private val log = mutableListOf<Any?>()
    private val w = mutableListOf<Runnable>()
    private val x = RuntimeException()
    private fun onThread(r: () -> Unit) = Thread(r).run {
        setUncaughtExceptionHandler { _, e -> log += e }
        start(); join()
    }
    private inline fun <reified T : Throwable> fails(r: Runnable) = assertThrows(T::class.java) { r.run() }
    private fun ar(t: Any, k: Int) = ActionRunnable(t, k).run()
    private fun go(vararg r: Runnable) = r.forEach { it.run() }

    @Test
    fun actionRunnables() {
        val p = getApplication().getSharedPreferences("q", 0)
        ar(StoredQueue(p, "k", ",").apply { items += listOf("a", "b") }, 14)
        assertEquals("a,b,", p.getString("k", null))

        val h = HostQueue()
        repeat(2) { h.pending += PendingCall { log += h.pending.size } }
        ar(h, 20)
        val z = PendingCall { throw x }
        h.pending += listOf(z, PendingCall {})
        h.current = z
        ar(h, 20)
        h.current = null
        fails<RuntimeException>(ActionRunnable(h, 20))
        assertSame(z, h.pending[0])
        ar(Runnable { log += Thread.holdsLock(GlobalLock.lock) }, 19)
        assertEquals(listOf(2, 1, true), log)

        ar(ToastHolder(null), 99)
        assertEquals(0, shownToastCount())
        ar(ToastHolder(Toast.makeText(getApplication(), "hi", 0)), 99)
        assertEquals("hi", getTextOfLatestToast())

        val c = DefaultAnalyticsCollector(ActionQueue())
        ar(c, 0)
        assertFalse(c.released)
        c.queue.run()
        assertTrue(c.released)
    }

    @Test
    fun injection() {
        val p = ValueProvider { "v" }
        val d = DeferredProvider { log += it }
        go(TaskDispatcher(10, d, p))
        assertEquals(listOf(p, "v"), log + d.get())
        assertEquals("provide() can be called only once.", fails<IllegalStateException>(TaskDispatcher(10, d, p)).message)

        val s = ProvidedSet()
        go(TaskDispatcher(11, s, p))
        assertEquals(setOf(p), s.pendingProviders)
        s.values = mutableSetOf()
        go(TaskDispatcher(11, s, p))
        assertEquals(setOf("v"), s.values)
    }

    @Test
    fun threadsAndFutures() {
        val y = StrictMode.ThreadPolicy.Builder().detectAll().build()
        for (f in listOf(PriorityThreadFactory(10, y), PriorityThreadFactory(-2))) onThread {
            go(TaskDispatcher(16, f, Runnable { log.addAll(listOf(Process.getThreadPriority(0), "${StrictMode.getThreadPolicy()}" == "$y")) }))
        }
        for (c in listOf(Callable { 7 }, Callable { throw x })) FutureHolder().run {
            go(TaskDispatcher(17, c, this))
            log += future.handle { v, t -> v ?: t }.get()
        }
        val cb = object : FutureResultCallback {
            override fun onSuccess(v: Any?) { log += v }
            override fun onFailure(e: Throwable) { log += e }
        }
        val f = List(3) { PendingFuture() }
        f[0].complete("v")
        f[1].completeExceptionally(x)
        f.forEach { go(RunnableTask(0, it, cb)) }
        assertEquals(listOf(10, true, -2, false, 7, x, "v", x), log.take(8))
        assertEquals("Future was expected to be done: ${f[2]}", (log[8] as IllegalStateException).message)
        assertEquals("RunnableTask{$cb}", "${RunnableTask(0, f[2], cb)}")
    }

    @Test
    fun executorsAndSignals() {
        val s = SerialExecutor { w += it }
        val g = SerialExecutor.logger
        g.filter = Filter { log += it.thrown; false }
        val a = Runnable { log += "$w" }
        for (t in listOf(a, Runnable { throw x }, Runnable { log += 2 })) s.execute(t)
        go(w[0])
        g.filter = null
        assertEquals(listOf("[SequentialExecutorWorker{running=$a}]", x, 2), log)
        assertEquals("SequentialExecutorWorker{state=IDLE}", "${w[0]}")
        s.execute { throw Error() }
        fails<Error>(w[1])
        assertEquals(1, s.state)

        w.clear()
        log.clear()
        val b = BoundedDispatcher(object : Dispatcher {
            override fun isDispatchNeeded(c: Any) = true
            override fun dispatch(c: Any, b: Runnable) { w += b }
        }, 1)
        b.dispatch { throw x }
        for (i in 2..18) b.dispatch { log += i }
        onThread { w[0].run() }
        assertEquals(listOf(x) + (2..16) + w[0], log + w[1])
        go(w[1])
        assertEquals(listOf(x) + (2..18), log)

        fails<RuntimeException>(RunnableTask(18, "m", x)).run { assertEquals("m" to x, message to cause) }
        val r = SignalReceiver { log += it }
        val q = listOf(CompletionSignal(), ChannelSignal())
        go(RunnableTask(3, q[0], r), RunnableTask(4, r, q[1]))
        assertEquals(q, log.takeLast(2))
    }

    @Test
    fun taskSteps() {
        lateinit var e: TaskEntry
        val step = TaskStep({ log += e.current })
        e = TaskEntry { log += e.current }
        go(TaskDispatcher(23, e, step))
        assertEquals(listOf(null, step), log)

        var on = true
        val t = EntryTracker { log += it }
        val old = TaskEntry {}
        t.completed += old
        e.current = TaskStep({}, StepHandle { on }, "k")
        t.pending += e
        t.entriesByKey["k"] = e
        go(TaskDispatcher(24, t, e))
        assertEquals(listOf(e, old), log.drop(2))
        assertEquals(setOf(e, old), t.completed)
        assertTrue(t.pending.isEmpty() && "k" in t.entriesByKey)
        on = false
        go(TaskDispatcher(24, t, e))
        assertTrue(t.entriesByKey.isEmpty())
    }

    @Test
    fun watchdogAndEnum() {
        val n = 1L shl 40
        for (a in listOf(16, 14)) Watchdog(n, WatchedItem(System.nanoTime() - n * a / 10)).run {
            go(RunnableTask(this))
            log += stale.size
        }
        assertEquals(listOf(1, 0), log)

        val l = EnumEntriesList(values())
        assertEquals(listOf(SOURCE, CLASS, RUNTIME, true, 2, 1), l + listOf(RUNTIME in l, l.indexOf(RUNTIME), l.lastIndexOf(CLASS)))
        assertEquals(listOf(false, -1, -1), (l as List<Any>).run { listOf(TYPE in this, indexOf(TYPE), lastIndexOf(TYPE)) })
        assertEquals("index: 5, size: 3", fails<IndexOutOfBoundsException> { l[5] }.message)
    }
}
