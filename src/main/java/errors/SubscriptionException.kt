package errors

/** A channel subscription failed. */
class SubscriptionException(message: String) : Exception(message)
