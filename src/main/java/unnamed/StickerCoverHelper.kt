package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import com.kwai.videoeditor.widget.customView.customeditorview.CoverViewContainer
import java.io.File

/** Renders the cover's title stickers into images for the final cover. */
object StickerCoverHelper {

    /** Whether a cover image was made already, so stickers edited since must be drawn again. */
    fun isCoverReady(cover: CoverAsset?): Boolean = MediaFileUtils.isPathValid(cover?.coverPath)

    /**
     * Lays the sticker out off screen in [parent]'s context at the project's scale, draws it into a
     * PNG and hands [index] and the PNG's path to [onRendered].
     */
    fun renderSticker(index: Int, context: Context, videoEditor: VideoEditor, parent: ViewGroup,
                      sticker: VideoCoverStickerModel, onRendered: (Int, String) -> Unit) {
        val container = CoverViewContainer(context)
        container.bindCover(sticker, object : CoverViewContainer.CoverLoadListener {
            override fun onLoadStart() {}

            override fun onLoadFinished(videoCover: VideoCoverStickerModel) {
                Handler(Looper.getMainLooper()).post { capture() }
            }

            fun capture() {
                val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                container.measure(unspecified, unspecified)
                container.layout(0, 0, container.measuredWidth, container.measuredHeight)
                val scale = if (parent.width > 0) videoEditor.project.width.toFloat() / parent.width else 1f
                val bitmap = BitmapUtils.captureView(container, (container.measuredWidth * scale).toInt(), (container.measuredHeight * scale).toInt())
                val path = EditorResManager.getCachePath() + File.separator + EditorSdk2Utils.getRandomID() + ".png"
                ImageSaver.save(bitmap, path, 100, Bitmap.CompressFormat.PNG)
                onRendered(index, path)
            }
        })
    }
}
