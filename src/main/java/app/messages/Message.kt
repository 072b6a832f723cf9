package app.messages

/** A message handed to a [app.tasks.MessageTarget]. */
data class Message(val body: Any?)
