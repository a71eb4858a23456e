package unnamed

/** A message passed to a handler, with its payload. */
open class Message<T>(val payload: T)
