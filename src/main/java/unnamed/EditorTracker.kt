package unnamed

/** Reports how the user left the editor: the close button or the system back key. */
object EditorTracker {
    @JvmStatic
    fun reportMenuBack() = Analytics.logEvent("edit_back_click", mapOf("source" to "click_back"))

    @JvmStatic
    fun reportSystemBack() = Analytics.logEvent("edit_back_click", mapOf("source" to "sys_back"))
}
