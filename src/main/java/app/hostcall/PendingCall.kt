package app.hostcall

/** One queued host call; [runnable] makes it. */
class PendingCall(val runnable: Runnable)
