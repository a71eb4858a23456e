/*
 * When the URL is non-null, it is passed to DownloadManager.g().a, and any non-null result is
 * handed to DownloadManager.g().b.
 */
package unnamed

import com.velbeno.download.DownloadManager

/**
 * 下载工具类
 */
object DownloadCanceller {
    /**
     * 根据下载URL, 取消正在进行的下载(如果有必要的话)
     */
    @JvmStatic
    fun cancelDownloadByUrl(url: String?) {
        if (url != null) {
            val taskId = DownloadManager.g().a(url)
            taskId?.let {
                DownloadManager.g().b(taskId)
            }
        }
    }
}
