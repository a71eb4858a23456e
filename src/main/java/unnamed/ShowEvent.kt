package unnamed

/** A show (impression) to be logged: what was shown, and its parameters. */
class ShowEvent(val action: String, val params: Map<String, String> = emptyMap())
