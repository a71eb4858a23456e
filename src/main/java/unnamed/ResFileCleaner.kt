package unnamed

import com.kwai.videoeditor.download.resource.ResFileInfo
import java.io.File

/** Clears a resource's local copy when it is incomplete (an empty file or folder), so it is fetched afresh. */
object ResFileCleaner {
    fun remove(info: ResFileInfo) {
        if (info.hash.isNullOrEmpty()) {
            return
        }
        val local = File(AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResFilePath(info))
        val incomplete = (local.isFile && local.length() == 0L) || (local.isDirectory && local.list().isNullOrEmpty())
        if (incomplete) {
            local.deleteRecursively()
        }
    }
}
