package unnamed

import android.app.Activity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.utils.TransCodeUtilsStatus

/**
 * Prepares picked media for the editor before a project is made from them. Transcoding is the
 * editor SDK's work; this build's SDK plays every file as it is, so the media are handed on
 * unchanged and the callback hears FINISHED (or CANCEL when the screen is already gone).
 */
object TransCodeHelper {

    @JvmStatic
    fun transcode(
        mediaList: List<Media>,
        activity: Activity,
        disposables: CompositeDisposable,
        from: String,
        maxDuration: Double?,
        callback: (TransCodeUtilsStatus) -> Unit
    ) {
        Logger2.info("TransCodeHelper", "transcode ${mediaList.size} media from $from")
        if (disposables.isDisposed || activity.isFinishing) {
            callback(TransCodeUtilsStatus.CANCEL)
            return
        }
        callback(TransCodeUtilsStatus.FINISHED)
    }
}
