// Stand-in for the Flutter auth plugin's Pigeon host APIs and its background job: each message is answered through the reply with the api's answer.
package io.flutter.plugins.firebase.auth

import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugin.common.BasicMessageChannel

class GeneratedAndroidFirebaseAuth {
    fun interface GenerateInterfaces {
        fun handle(message: Any?): Any?

        companion object {
            fun a(api: GenerateInterfaces, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = reply.reply(api.handle(message))
        }
    }

    fun interface MultiFactoResolverHostApi {
        fun resolveSignIn(message: Any?): Any?

        companion object {
            fun e(api: MultiFactoResolverHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = reply.reply(api.resolveSignIn(message))
        }
    }
}

class FlutterFirebaseAuthPlugin(val constants: Map<String, Any?>) {
    companion object {
        fun K(plugin: FlutterFirebaseAuthPlugin, tcs: TaskCompletionSource<Any?>) = tcs.setResult(plugin.constants)
    }
}
