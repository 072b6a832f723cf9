package holders

import android.os.DeadObjectException
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

/** A node of a value list ([next], [value]); made from a binder, it is instead the messenger of a bound service. */
class ValueHolder private constructor(private val messenger: Messenger?) {
    @JvmField var next: ValueHolder? = null
    @JvmField var value: Any? = null

    /** A list node (kind 4). */
    constructor(kind: Int) : this(null)

    /** The messenger of the service behind [binder]; a dead binder is refused. */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) : this(Messenger(binder)) {
        // A dead binder throws DeadObjectException instead of producing a holder.
        if (!binder.pingBinder()) throw DeadObjectException()
    }

    /**
     * Only holders made from a binder can send; list nodes have no messenger.
     */
    fun send(message: Message) = messenger!!.send(message)
}
