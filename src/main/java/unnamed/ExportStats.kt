package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorCoverPresenter
import com.kwai.videoeditor.proto.kn.CoverType
import java.io.File

/** Makes the project's cover image before it is saved or exported, and reports when that breaks off. */
object ExportStats {

    /** A copy of the project for the cover page to edit until the cover is saved. */
    fun captureProject(project: VideoProject?): VideoProject? = project?.copy()

    /**
     * Draws the cover: the chosen picture (image cover) or the shown frame (video cover), with the
     * rendered title stickers over it at their places; writes it to a file that becomes the
     * project's cover, and hands the bitmap to [callback] (null when there is no frame to draw).
     */
    fun generateCoverBitmap(activity: Activity, checkBackMusic: Boolean, needUseImageCover: Boolean,
                            cover: CoverAsset, originImagePath: String?, coverPath: String?, imagePath: String?,
                            videoPlayer: VideoPlayer?, videoEditor: VideoEditor?,
                            callback: EditorCoverPresenter.CoverBitmapCallback) {
        val project = videoEditor?.project
        val base = if (needUseImageCover) {
            BitmapFactory.decodeFile(coverPath)
        } else {
            videoPlayer?.previewPlayer?.dumpNextFrame(3000)
        }
        if (base == null || project == null) {
            callback.onCoverBitmap(null)
            return
        }
        val bitmap = base.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        cover.stickers?.forEach { sticker ->
            val image = if (MediaFileUtils.isPathValid(sticker.path)) BitmapFactory.decodeFile(sticker.path) else null
            if (image != null) {
                val matrix = Matrix()
                matrix.postTranslate(-image.width / 2f, -image.height / 2f)
                matrix.postScale(sticker.scale, sticker.scale)
                matrix.postRotate(sticker.rotation)
                matrix.postTranslate((sticker.positionX / 100 * bitmap.width).toFloat(), (sticker.positionY / 100 * bitmap.height).toFloat())
                canvas.drawBitmap(image, matrix, null)
            }
        }
        val path = EditorResManager.getCachePath() + File.separator + EditorSdk2Utils.getRandomID() + ".jpg"
        if (!BitmapUtils.saveBitmap(bitmap, path)) {
            callback.onCoverBitmap(null)
            return
        }
        cover.coverPath = path
        cover.coverType = if (needUseImageCover) CoverType.IMAGE.value else CoverType.VIDEO.value
        cover.imagePath = if (needUseImageCover) imagePath ?: "" else ""
        cover.originImagePath = if (needUseImageCover) originImagePath ?: "" else ""
        project.setCoverAsset(cover)
        project.setCoverPath(path)
        callback.onCoverBitmap(bitmap)
    }

    /** The picked picture was removed: the cover goes back to a frame of the video. */
    fun resetProject(videoEditor: VideoEditor?) {
        val cover = videoEditor?.project?.cover ?: return
        cover.imagePath = ""
        cover.originImagePath = ""
        cover.coverType = CoverType.VIDEO.value
    }

    fun buildBreakParams(from: String, detail: String): HashMap<String, String> =
        AnalyticsParams.build(android.util.Pair.create("from", from), android.util.Pair.create("break_detail", detail))

    fun reportBreak(from: String, detail: String) {
        Analytics.report("video_editor_export_break", buildBreakParams(from, detail))
    }
}
