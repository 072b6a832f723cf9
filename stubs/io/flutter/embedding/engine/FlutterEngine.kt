// Stand-in for the Flutter engine: holds the messenger that Dart and the platform talk over.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val binaryMessenger = BinaryMessenger()
}
