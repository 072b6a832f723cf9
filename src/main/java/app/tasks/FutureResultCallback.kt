package app.tasks

/** Told the outcome of a finished future. */
interface FutureResultCallback {
    fun onSuccess(value: Any?)
    /**
     * This is the other outcome, where the future ended with [error].
     */
    fun onFailure(error: Throwable)
}
