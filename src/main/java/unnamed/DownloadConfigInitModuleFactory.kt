/*
 * Start-up module that configures the download library: disabled, at most five tasks, three
 * retries, saving into the music directory, and reporting to a listener.
 */
package unnamed

import android.app.Application

class DownloadConfigInitModuleFactory(priority: Int) : AppModule("DownloadConfigInitModule", priority) {
    override fun initialize(application: Application) {
        val builder: DownloadOption.Builder = DownloadOption.Builder.create(application)
        builder.setEnabled(false)
        builder.setMaxTaskCount(5)
        builder.setRetryCount(3)
        builder.setDownloadDir(VideoEditorApplication.MUSIC_DIR.path)
        builder.setListener(DownloadConfigListener())
        DownloadOption.init(builder)
    }

    companion object
}
