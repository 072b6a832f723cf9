// Stand-in for androidx.window's layout info.
package androidx.window.layout

class WindowLayoutInfo(val displayFeatures: List<Any>)
