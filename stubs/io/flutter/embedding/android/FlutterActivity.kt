// Stand-in for Flutter's activity: creates an engine when the activity is created and hands it to the app to configure.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

abstract class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine()
        configureFlutterEngine(flutterEngine)
    }

    /**
     * Abstract in this stub; Flutter's FlutterActivity gives it a default body that registers the
     * generated plugins.
     */
    abstract fun configureFlutterEngine(flutterEngine: FlutterEngine)
}
