package unnamed

/** Reports a named event of the editor's text screens. */
object EventReporter {
    fun report(event: String) = Analytics.logEvent(event)
}
