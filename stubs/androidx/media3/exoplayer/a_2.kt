// Stand-in for an obfuscated media3 task.
package androidx.media3.exoplayer

fun interface a_2 : Runnable
