package unnamed

/** Reports of the video effect shortcut menu's buttons. */
object VideoEditReportHelper {
    fun reportReplaceClick() = Analytics.logEvent("edit_effect_replace_click")

    fun reportCopyClick() = Analytics.logEvent("edit_effect_copy_click")
}
