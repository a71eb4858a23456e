/*
 * Imports locally stored .m4a music files into the history-music store on a background IO thread
 * when an activity is created. onActivityCreated decides whether to schedule the import from a
 * marker file and the stored install version code. importHistoryMusic writes that marker first,
 * then reads each accepted file's tags with one shared MediaMetadataRetriever and saves one entity
 * per file.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.app.Activity
import com.kwai.videoeditor.mvpModel.entity.music.HistoryMusicEntity
import java.io.File

class HistoryMusicInitModule(priority: Int) : AppModule("HistoryMusicInitModule", priority) {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        val ps = PreferenceStore(activity?.applicationContext)
        val file = File(MediaFileUtils.joinPath(EditorResManager.getResDir(), "had_insert_db"))
        // The import is scheduled only when the marker is absent and the stored install version
        // code is below 204000. A missing key reads as 0, so it also passes. The scan runs on the
        // IO scheduler, which keeps file and metadata reads off the calling thread.
        if (!file.exists() && ps.getInt("sp_key_install_version_code", 0) < 204000) {
            IoScheduler.get().scheduleDirect { importHistoryMusic() }
        }
    }

    private fun importHistoryMusic() {
        val parent = File(EditorResManager.getResDir())
        // An unreadable resource directory ends the import before the marker is written, so a
        // later activity creation schedules it again.
        if (!parent.canRead()) {
            return
        }

        // 下面这句话必须放在开头，没事千万不要把这个调到结尾去执行
        File(MediaFileUtils.joinPath(parent.path, "had_insert_db")).createNewFile()

        // The marker was created just above, so later activity creations stop scheduling the
        // import even if this scan fails partway. An empty or unlistable directory ends the import
        // here.
        val children = parent.listFiles()
        if (children.isNullOrEmpty()) {
            return
        }
        
        val retriever = MediaMetadataRetriever()
        for (file in children) {
            if (file != null && file.name.length > 0 && file.name.endsWith(".m4a")) {
                try {
                    // The id is the name up to the last dot, so "abc.m4a" gives "abc". Kept names
                    // have already passed the ".m4a" check, so a dot is always present.
                    val id = file.name.substring(0, file.name.lastIndexOf("."))
                    // Only ids that pass MusicIdValidator or carry the prefix are imported; any
                    // other file is skipped without logging.
                    if (!MusicIdValidator.isValid(id) && !id.startsWith("Kwaiying-")) {
                        continue
                    }

                    val historyMusic = HistoryMusicEntity()
                    retriever.setDataSource(file.absolutePath)
                    val name = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                    // Files without a title tag are skipped rather than saved with an empty name.
                    if (TextUtils.isEmpty(name)) {
                        continue
                    }
                    historyMusic.name = name
                    historyMusic.artist =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    val duration =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    // The duration tag holds milliseconds, so "185000" becomes 185.0 seconds.
                    historyMusic.duration = duration.toDouble() / 1000.0
                    historyMusic.path = file.absolutePath
                    historyMusic.url = ""
                    if (id.startsWith("Kwaiying-")) {
                        // drop the 9-character "Kwaiying-" prefix
                        historyMusic.encryptId = id.substring(9)
                    } else {
                        // Ids without the prefix are stored unchanged and flagged with
                        // isOldestDownload.
                        historyMusic.encryptId = id
                        historyMusic.isOldestDownload = true
                    }
                    HistoryMusicStore.save(historyMusic)
                } catch (e: Exception) {
                    e.printStackTrace()

                    Logger2.w("HistoryMusicInitModule", "exception = ${e.message}")
                }
            }
        }
        // The single retriever is reused for every file and released once after the loop.
        retriever.release()
    }
}
