package tokens

/** A stored token; each kind of token adds what it knows about it. */
abstract class BaseToken(val token: String)
