package common

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** Gives the account a client acts for. */
interface AccountAccessor : IInterface

/** An account accessor in another process, reached through its [binder]. */
class AccountAccessorProxy(private val binder: IBinder) : AccountAccessor {
    override fun asBinder() = binder
}

/** An account accessor in this process: its binder answers queryLocalInterface with itself. */
abstract class AccountAccessorStub : Binder(), AccountAccessor {
    init {
        // The descriptor must match the one the proxy side looks up, or queryLocalInterface
        // returns nothing for it.
        attachInterface(this, "com.google.android.gms.common.internal.IAccountAccessor")
    }

    /**
     * The stub is its own binder.
     */
    override fun asBinder() = this
}

/** The account resolved for a sign-in: its [status] and the accessor's binder, if any. */
class AccountResponse(@JvmField val status: connection.ConnectionStatus, @JvmField val accessorBinder: IBinder?)

/** Argument checks. */
object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")

    @JvmStatic
    fun checkNotEmpty(value: String?): String {
        // Null and the empty string are both rejected with IllegalArgumentException.
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        // The value is non-null here because require has already checked it.
        return value
    }
}
