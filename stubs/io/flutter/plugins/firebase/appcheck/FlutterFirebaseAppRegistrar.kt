// Stand-in for the Flutter App Check plugin's registrar: its component factory makes the value for a container.
package io.flutter.plugins.firebase.appcheck

import B.k

class FlutterFirebaseAppRegistrar(val factory: (k) -> Any?) {
    companion object {
        fun a(registrar: FlutterFirebaseAppRegistrar, input: k) = registrar.factory(input)
    }
}
