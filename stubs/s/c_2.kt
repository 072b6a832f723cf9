// Stand-in for the list of Chrome's package names.
package s

object c_2 {
    val a = setOf("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.chrome.canary")
}
