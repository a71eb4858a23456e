package unnamed

/** Reports how a resource download ended: its kind, the time it took and its address. */
object DownloadReporter {
    fun reportDownloadResult(type: String, startTime: Long, url: String, result: String) {
        Analytics.logEvent("resource_download", mapOf(
            "type" to type,
            "url" to url,
            "result" to result,
            "cost" to (System.currentTimeMillis() - startTime).toString()
        ))
    }
}
