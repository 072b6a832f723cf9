package com

import androidx.webkit.CallbackAdapter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The app's activity: Dart's "launchUrl" calls on [CHANNEL] are answered by CallbackAdapter. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Dart must call the same channel name, CHANNEL, for its calls to reach the adapter.
        MethodChannel(flutterEngine.binaryMessenger, CHANNEL).setMethodCallHandler(CallbackAdapter(this, 0))
    }

    companion object {
        const val CHANNEL = "launcher"
    }
}
