// Stand-in for androidx.window's sidecar backend: the wrapper passes layouts on.
package androidx.window.layout.adapter.sidecar

import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

object SidecarWindowBackend {
    class WindowLayoutChangeCallbackWrapper(val callback: Consumer<WindowLayoutInfo>) {
        companion object {
            fun a(wrapper: WindowLayoutChangeCallbackWrapper, info: WindowLayoutInfo) = wrapper.callback.accept(info)
        }
    }
}
