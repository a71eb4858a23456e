package unnamed

/** A click to be logged: what was clicked, and its parameters. */
class ClickEvent(val action: String, val params: Map<String, String> = emptyMap())
