package results

/** What a finished task gives its waiters. */
class TaskResult
