/*
 * Starts MainActivity under Robolectric and sends one launchUrl call built from the url and media
 * system properties. It then prints the reply, the data of any activity that was started, and the
 * latest toast. An error reply is a list, printed from its code and message; any other reply is
 * printed as success.
 */
package com

import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start: runs MainActivity and plays Dart sending launchUrl once with -Durl and -Dmedia (not part of the test run). */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine.binaryMessenger
        val arguments = mapOf("url" to System.getProperty("url"), "media" to System.getProperty("media"))
        messenger.send(MainActivity.CHANNEL, MethodCall("launchUrl", arguments))
        val reply = messenger.sent.last().second
        println("reply: " + if (reply is List<*>) "error ${reply[0]}: ${reply[1]}" else "success")
        println("activity started: " + shadowOf(activity).nextStartedActivity?.data)
        println("toast shown: " + ShadowToast.getTextOfLatestToast())
    }
}
