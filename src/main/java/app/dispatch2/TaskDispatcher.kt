/*
 * Runs one of many small jobs, chosen by an integer kind, as a Runnable. The kind, target and
 * argument are fixed when the instance is built, so a caller packages the work once and hands it
 * to a thread or executor. Inside run(), each branch casts target and argument to the types it
 * expects. The branches persist tokens to preferences, complete task sources and futures, forward
 * events and errors over a method bridge, deliver a provider once, set up a thread before running
 * wrapped work, and keep track of task entries.
 */
package app.dispatch2

import maps.MapFactory

import android.content.SharedPreferences
import android.os.Process
import android.os.StrictMode
import android.util.Log

import java.util.ArrayList
import java.util.HashSet

import components.DeferredProvider
import components.EntryTracker
import components.ProvidedSet

import inject.DeferredHandler
import inject.ValueProvider

import pairs.KeyValue
import bridge.EventBridge
import events.ChannelEvent
import subscriptions.SubscriptionHandler
import errors.SubscriptionException
import threading.PriorityThreadFactory
import threading.TaskFuture
import futures.FutureHolder
import connection.ConnectionListener
import connection.StateChange
import websocket.SocketConnection
import auth.AuthToken
import results.TaskResult
import tasks.TaskEntry
import tasks.TaskStep
import tokens.BaseToken
import channels.PendingReply

import org.json.JSONException
import org.json.JSONObject

import listeners.TokenListener

/**
 * The pairing of target and argument must match the branch its kind selects; a mismatch surfaces
 * as ClassCastException only when run() executes, not at construction.
 */
class TaskDispatcher(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // Saves the token under the store's preferences, tagging DefaultToken instances as a
            // JSON record of token, receipt time and lifetime and any other token as its raw
            // string.
            0  -> { val store = (target as AppCheckStore).storage
                    val token = argument as BaseToken
                    val prefs = store.preferences
                    if (token is DefaultToken) {
                        val editor: SharedPreferences.Editor = prefs.get().edit()
                        // Stays null if building the JSON fails, in which case the token key is
                        // written as null while the type marker is still written.
                        var serialized: String? = null
                        try {
                            val json = JSONObject()
                            json.put("token", token.token)
                            json.put("receivedAt", token.receivedAt)
                            json.put("expiresIn", token.expiresIn)
                            serialized = json.toString()
                        } catch (ex: JSONException) {
                            Log.e("b1.b", "Could not serialize token: " + ex.message)
                        }
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so this branch returns without waiting for storage.
                        editor
                            .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", serialized)
                            .putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN")
                            .apply()
                    } else {
                        // Other token types keep only the raw string, with a different type marker
                        // so the two stored formats can be told apart.
                        prefs.get().edit()
                             .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", token.token)
                             .putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN")
                             .apply()
                    } }
            1  -> { (target as com.google.firebase.messaging.k).a(argument as android.content.Intent) }
            // The source is completed either with the service's return value or with the exception
            // it threw, so its task always finishes.
            2  -> { val source = argument as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                    val service = target as com.google.firebase.messaging.t_2
                    try { source.setResult(service.b()) } catch (ex: Exception) { source.setException(ex) } }
            3  -> { androidx.credentials.playservices.controllers.CredentialProviderController.a(target as androidx.credentials.CredentialManagerCallback<*, *>, argument) }
            4  -> { io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin.K(target as io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin, argument as com.google.android.gms.tasks.TaskCompletionSource<Any?>) }
            5  -> { io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin.m(argument as com.google.android.gms.tasks.TaskCompletionSource<Any?>, target as String) }
            6  -> { io.flutter.plugins.firebase.database.FirebaseDatabasePlugin.r(target as io.flutter.plugins.firebase.database.FirebaseDatabasePlugin, argument as com.google.android.gms.tasks.TaskCompletionSource<Any?>) }
            7  -> { io.flutter.plugins.firebase.database.TransactionExecutor.a(target as io.flutter.plugins.firebase.database.TransactionExecutor, argument as Map<*, *>) }
            8  -> { io.flutter.plugins.webviewflutter.JavaScriptChannel.a(target as io.flutter.plugins.webviewflutter.JavaScriptChannel, argument as String) }
            9  -> { androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController.e(target as androidx.credentials.CredentialManagerCallback<*, *>, argument as androidx.credentials.SignalCredentialStateResponse) }

            // deferred provider delivery, and adding a provider's value to a provided set
            10 -> { val holder = target as DeferredProvider
                    val provider = argument as ValueProvider
                    // A second delivery is rejected because delegate no longer holds the EMPTY
                    // sentinel after the first one.
                    if (holder.delegate !== DeferredProvider.EMPTY) throw IllegalStateException("provide() can be called only once.")
                    val handler: DeferredHandler?
                    synchronized(holder) {
                        handler = holder.pendingHandler
                        holder.pendingHandler = null
                        holder.delegate = provider
                    }
                    // The handler is called outside the lock; with no pending handler this throws
                    // NullPointerException after the provider is already installed.
                    handler!!.handle(provider) }
            11 -> { val holder = target as ProvidedSet
                    val provider = argument as ValueProvider
                    synchronized(holder) {
                        // While values is null the provider is queued in pendingProviders; once
                        // values exists, the provider's value is fetched right away and added
                        // directly.
                        if (holder.values == null) { holder.pendingProviders.add(provider) } else { holder.values.add(provider.get()) }
                    } }

            // Sends the event's channel, name, user and data as a four-entry map to the bridge
            // method "onEvent"; after the first cast, argument is used as a ChannelEvent.
            12 -> { (target as EventBridge).invokeMethod(
                        MapFactory.mapOfPairs(
                            KeyValue("channelName", (argument as ChannelEvent).channelName()),
                            KeyValue("eventName", argument.eventName()),
                            KeyValue("userId", argument.userId()),
                            KeyValue("data", argument.data())
                        ), "onEvent") }
            // Reports a subscription failure with both its message and its full toString() text.
            13 -> { (target as SubscriptionHandler).bridge.invokeMethod(
                        MapFactory.mapOfPairs(
                            KeyValue("message", (argument as SubscriptionException).message),
                            KeyValue("error", argument.toString())
                        ), "onSubscriptionError") }
            14 -> { androidx.fragment.app.strictmode.FragmentStrictMode.b(target as androidx.fragment.app.strictmode.FragmentStrictMode.Policy, argument as androidx.fragment.app.strictmode.Violation) }
            15 -> { androidx.fragment.app.strictmode.FragmentStrictMode.a(target as String, argument as androidx.fragment.app.strictmode.Violation) }
            // Priority and StrictMode policy apply to the calling thread, so they take effect for
            // the wrapped Runnable only because it runs on that same thread; a null policy leaves
            // the current one unchanged.
            16 -> { val config = target as PriorityThreadFactory
                    Process.setThreadPriority(config.priority)
                    config.threadPolicy?.let { policy -> StrictMode.setThreadPolicy(policy) }
                    (argument as Runnable).run() }
            17 -> { val callable = target as java.util.concurrent.Callable<*>
                    val future = (argument as FutureHolder).future as TaskFuture<Any?>
                    // Any exception from call() completes the future exceptionally instead of
                    // escaping run().
                    try { future.set(callable.call()) } catch (ex: Exception) { future.setException(ex) } }
            18 -> { (target as ConnectionListener).onStateChange(argument as StateChange) }
            19 -> { (target as SocketConnection).reportError(argument as Exception, "An exception was thrown by the websocket", null) }
            20 -> { (target as TokenListener).onTokenChanged((argument as TokenResult).token) }
            21 -> { (target as TokenListener).onTokenChanged((argument as AuthToken).token) }
            // trySetResult does nothing if the source was already completed, so a late result is
            // dropped without throwing.
            22 -> { (target as com.google.android.gms.tasks.TaskCompletionSource<Any?>).trySetResult(argument as TaskResult) }

            // Order matters: the step's action runs first, then the step is recorded as current,
            // then onStart fires; if the action throws, neither later step happens.
            23 -> { val entry = target as TaskEntry
                    val next = argument as TaskStep
                    next.action.run()
                    entry.current = next
                    entry.onStart.run() }
            24 -> { val mgr = target as EntryTracker
                    val entry = argument as TaskEntry
                    synchronized(mgr) {
                        // The snapshot is taken before this entry is added, so with completed {A,
                        // B} and entry C, refresh runs for C, then A and B, and C is refreshed
                        // once.
                        val tracked = HashSet(mgr.completed)
                        mgr.pending.remove(entry)
                        mgr.completed.add(entry)
                        // drop the keyed entry unless its owner is still running
                        val current = entry.current
                        val handle = current?.handle
                        // The key is removed only when a current step exists, has a key, and
                        // either has no handle or its handle's owner is no longer running; with no
                        // current step the key is null and nothing is removed.
                        if (current == null || handle == null || !handle.owner.isRunning()) {
                            if (entry.current?.key() != null) {
                                mgr.entriesByKey.remove(entry.current?.key())
                            }
                        }
                        mgr.refresh(entry)
                        tracked.forEach { mgr.refresh(it) }
                    } }

            else -> { (target as PendingReply).result.success(argument as ArrayList<*>) }
        }
    }
}
