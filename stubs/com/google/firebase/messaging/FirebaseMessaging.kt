// Stand-in for Firebase Messaging's intent handling and auto-init: each type hands its operand to the list, source or call it holds.
package com.google.firebase.messaging

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable

class FirebaseMessaging {
    var syncsStarted = 0
        private set

    fun l() { syncsStarted++ }
}

/** Auto-init: [b] says whether a sync is due on [e]. */
class AutoInit(val e: FirebaseMessaging, var enabled: Boolean) {
    fun b() = enabled
}

class s_2(val a: AutoInit)

/** An intent being handled, and the source completed once when handling ends or times out. */
class K_2(val a: Intent) {
    val b = TaskCompletionSource<Any?>()
}

/** Finishes intents whose handling task has completed. */
object I_2 {
    val finished = ArrayList<Intent>()
    fun b(intent: Intent) { finished += intent }
}

/** Handles incoming intents. */
class k {
    val handled = ArrayList<Intent>()
    fun a(intent: Intent) { handled += intent }
}

/** A blocking service call. */
class t_2(private val call: Callable<Any?>) {
    fun b(): Any? = call.call()
}
