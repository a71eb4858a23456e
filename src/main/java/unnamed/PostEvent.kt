package unnamed

/** An event handed on by DataPostHandler. */
interface PostEvent
