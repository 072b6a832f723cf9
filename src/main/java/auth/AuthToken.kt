package auth

/** A signed-in user's id token. */
class AuthToken(val token: String)
