// Stand-in for media3's util types: a one-shot signal; f_2, a posted Runnable.
package androidx.media3.common.util

class ConditionVariable {
    @Volatile var isOpen = false

    /**
     * Returns nothing and wakes no waiter; media3's open returns whether it changed state and
     * notifies blocked threads.
     */
    fun open() { isOpen = true }
}

fun interface f_2 : Runnable
