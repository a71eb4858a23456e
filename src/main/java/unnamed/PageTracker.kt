package unnamed

/** Reports the pages the user enters. */
object PageTracker {
    fun onPageEnter(page: String) = Analytics.reportPage(page, null)
}
