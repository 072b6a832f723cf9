package errors

/** A request to a service that failed. */
class RequestException(message: String, cause: Throwable?) : Exception(message, cause)
