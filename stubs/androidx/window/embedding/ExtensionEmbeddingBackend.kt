// Stand-in for androidx.window's embedding backend: the wrapper passes splits on.
package androidx.window.embedding

import androidx.core.util.Consumer

object ExtensionEmbeddingBackend {
    class SplitListenerWrapper(val listener: Consumer<List<*>>) {
        companion object {
            fun a(wrapper: SplitListenerWrapper, splitInfo: List<*>) = wrapper.listener.accept(splitInfo)
        }
    }
}
