// Stand-in for androidx.window's area controller: each step ends the callback's session.
package androidx.window.area

/**
 * Has only an argument-less onSessionEnded. androidx.window's session callbacks also have
 * onSessionStarted and pass onSessionEnded a Throwable, which is null on a normal end.
 */
fun interface WindowAreaSessionCallback { fun onSessionEnded() }
fun interface WindowAreaPresentationSessionCallback { fun onSessionEnded() }

object WindowAreaControllerImpl {
    fun a(callback: WindowAreaSessionCallback) = callback.onSessionEnded()
    fun b(callback: WindowAreaPresentationSessionCallback) = callback.onSessionEnded()

    class RearDisplaySessionConsumer(val callback: WindowAreaSessionCallback) {
        companion object {
            fun b(consumer: RearDisplaySessionConsumer) = a(consumer.callback)
        }
    }
}
