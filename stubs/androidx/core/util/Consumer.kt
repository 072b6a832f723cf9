// Stand-in for androidx.core's Consumer.
package androidx.core.util

fun interface Consumer<T> { fun accept(value: T) }
