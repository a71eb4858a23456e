package unnamed

/** Hears how one file download goes; every step is optional. */
interface DownloadCallback {
    fun onStart() {}

    fun onProgress(progress: Float) {}

    fun onSuccess() {}

    fun onError() {}

    fun onFinish() {}
}
