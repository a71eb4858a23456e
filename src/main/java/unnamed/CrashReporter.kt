package unnamed

/** Reports of failures that are caught and survived; each goes to the log like an error report. */
object CrashReporter {
    private const val TAG = "CrashReporter"

    /** Set by whoever fills crash reports itself; read by the crash handlers. */
    var crashCallback: CrashCallback? = null

    @JvmStatic
    fun getInstance(): CrashReporter = this

    @JvmStatic
    fun report(msg: String?, tag: String?) = ErrorReporter.report(msg, tag)

    @JvmStatic
    fun report(throwable: Throwable?) = Logger.error(TAG, "caught", throwable)
}
