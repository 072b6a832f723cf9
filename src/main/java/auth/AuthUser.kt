package auth

import com.google.firebase.auth.FirebaseAuth

/** A signed-in user; one with no [refreshToken] can't get a new id token. */
class AuthUser(val uid: String, val refreshToken: String?)

/** The auth component registered on an app: its [auth]. */
class AuthComponent(val auth: FirebaseAuth)

/** One auth entry, in the order it arrived. */
class AuthEntry

/** A Flutter id-token listener registered on a FirebaseAuth. */
interface TokenListener
