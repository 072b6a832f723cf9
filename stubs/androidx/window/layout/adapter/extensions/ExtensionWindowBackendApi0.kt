// Stand-in for androidx.window's backend without extensions: no display features.
package androidx.window.layout.adapter.extensions

import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

object ExtensionWindowBackendApi0 {
    @Suppress("UNCHECKED_CAST")
    fun a(consumer: Consumer<*>) = (consumer as Consumer<WindowLayoutInfo>).accept(WindowLayoutInfo(emptyList()))
}
