package signin

import common.AccountResponse
import connection.ConnectionStatus

/** A sign-in's outcome: its [status] and the account it resolved. */
class SignInResponse(@JvmField val status: ConnectionStatus, @JvmField val accountResponse: AccountResponse?)
