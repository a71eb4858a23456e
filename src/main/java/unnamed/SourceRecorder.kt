package unnamed

/** Where the user came from into the current creation flow, for analytics. */
object SourceRecorder {
    private var source: String = ""
    private var previous: String = ""

    @JvmStatic
    fun record(source: String, previous: String?) {
        this.previous = previous ?: ""
        this.source = source
    }

    @JvmStatic
    fun getSource(): String = source
}
