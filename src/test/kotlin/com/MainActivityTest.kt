/*
 * Checks MainActivity's launchUrl channel handler. call sends a method call with string arguments
 * and returns the last reply recorded by the messenger. A null reply means success, a list means
 * an error given as code, message and details, and "notImplemented" means the method is not
 * handled.
 */
package com

import android.content.Intent
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine.binaryMessenger

    private fun call(method: String, vararg arguments: Pair<String, String>): Any? {
        messenger.send(MainActivity.CHANNEL, MethodCall(method, mapOf(*arguments)))
        return messenger.sent.last().second
    }

    @Test
    fun allowedSchemeOpensTheUrl() {
        // An https URL succeeds and starts an ACTION_VIEW intent that carries the parsed URI.
        assertNull(call("launchUrl", "url" to "https://example.org/a", "media" to "Website"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.org/a"), started.data)
    }

    @Test
    fun refusedSchemeToastsAndFails() {
        // An ftp URL is refused before any intent is started, and the toast names the media type
        // that was passed in.
        val reply = call("launchUrl", "url" to "ftp://example.org", "media" to "Video")
        assertEquals(listOf("UNSUPPORTED_URL", "No app can handle this URL", null), reply)
        assertEquals("Unable to launch Video URL.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noActivityForTheUrlToastsAndFails() {
        // With checkActivities set, Robolectric makes startActivity fail when no activity
        // resolves, so the tel: URL takes the not-found path.
        shadowOf(activity.application).checkActivities(true)
        assertEquals("UNSUPPORTED_URL", (call("launchUrl", "url" to "tel:123", "media" to "Phone") as List<*>)[0])
        assertEquals("No application found to handle this URL", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingArgumentOrOtherMethod() {
        // A call without the media argument is rejected with INVALID_ARGUMENT.
        assertEquals("INVALID_ARGUMENT", (call("launchUrl", "url" to "https://example.org") as List<*>)[0])
        assertEquals("notImplemented", call("canLaunch", "url" to "https://example.org"))
    }
}
