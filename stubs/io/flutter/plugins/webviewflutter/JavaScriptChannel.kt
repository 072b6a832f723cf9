// Stand-in for the Flutter WebView plugin's JavaScript channel: keeps the messages posted to it.
package io.flutter.plugins.webviewflutter

class JavaScriptChannel {
    val posted = ArrayList<String>()

    companion object {
        fun a(channel: JavaScriptChannel, message: String) { channel.posted += message }
    }
}
