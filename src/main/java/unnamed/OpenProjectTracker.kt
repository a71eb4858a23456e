package unnamed

/** Events of opening a project in the editor: loading started, editor opened, opening failed. */
object OpenProjectTracker {
    @JvmStatic
    fun reportLoading(fromDraft: Boolean, isOtrProject: Boolean) {
        Analytics.logEvent("edit_project_loading", mapOf("from_draft" to fromDraft, "is_otr_project" to isOtrProject))
    }

    @JvmStatic
    fun reportOpen(isExisting: Boolean, fromDraft: Boolean) {
        Analytics.logEvent("edit_project_open", mapOf("is_existing" to isExisting, "from_draft" to fromDraft))
    }

    /**
     * The error parameter is optional, so Java callers also get an overload without it.
     */
    @JvmStatic
    @JvmOverloads
    fun reportError(isExisting: Boolean, isSpecial: Boolean, errorType: String, error: Throwable? = null) {
        // A mutable map, so the error message can be added only when an error is given.
        val params = mutableMapOf<String, Any>("is_existing" to isExisting, "is_special" to isSpecial, "error_type" to errorType)
        // Sends the error's message when it has one, else its class name; with no error the key is
        // left out.
        error?.let { params["error_message"] = it.message ?: it.javaClass.name }
        Analytics.logEvent("edit_project_open_error", params)
    }
}
