package unnamed

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean
import com.kwai.videoeditor.widget.customView.customeditorview.StickerCopyOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView
import java.io.File

/**
 * Makes stickers of picked sticker items and keeps their placement. A sticker's key frame holds its
 * center (x, y in percent of the frame), its rotation and its scale (width = height, in percent of
 * its own size times the preview's scale); the sticker's own size is its picture's size in pixels.
 */
class StickerManager {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** A sticker of the picked item's file, at the frame's center, not yet on the timeline; null when the file is missing. */
    fun addSticker(item: StickerAdapterListBean): StickerEffect? {
        val path = item.resourcePath ?: item.downloadPath ?: return null
        val file = File(path).let { if (it.isDirectory) firstPicture(it) else it } ?: return null
        if (!file.isFile) {
            return null
        }
        val size = pictureSize(file)
        val model = VideoAnimatedSubAssetModel(
            asset = VideoAssetModel().apply {
                assetId = EditorSdk2Utils.getRandomID()
                assetPath = file.absolutePath
            },
            name = item.name ?: "",
            type = item.type ?: "",
            resId = item.id ?: ""
        )
        return StickerEffect(model).apply {
            width = size.width
            height = size.height
            isAutoAdjust = true
            keyFrames = listOf(PropertyKeyFrame(0.0, FadeCalculator.defaultTransform().apply {
                x = 50.0
                y = 50.0
                width = 100.0
                height = 100.0
                opacity = 100.0
            }, null))
        }
    }

    /** The scale that shows the sticker at a third of the preview's shorter side. */
    fun getCurrentScale(sticker: StickerEffect, container: ViewGroup): Double {
        val side = maxOf(sticker.width, sticker.height)
        val target = minOf(container.width, container.height) / 3.0
        return if (side <= 0 || target <= 0.0) 1.0 else target / side
    }

    /**
     * Gets the sticker ready to go on the timeline, then calls [onReady] on the main thread. The
     * sticker's file is played as it is, so nothing has to be transcoded first.
     */
    fun saveStickerAssetC(
        transCodeService: TransCodeService2?,
        sticker: StickerEffect,
        container: ViewGroup,
        viewModel: EditorActivityViewModel,
        projectDuration: Double,
        previewScale: Float,
        onReady: () -> Unit
    ) {
        sticker.setTimeRange(TimeRange(0.0, minOf(DEFAULT_DURATION, maxOf(projectDuration, MIN_DURATION))))
        mainHandler.post { onReady() }
    }

    /** Puts the sticker on the timeline from [time], for its duration or up to the project's end. */
    fun saveStickerAsset(videoEditor: VideoEditor, sticker: StickerEffect, time: Double, onDone: (Boolean) -> Unit) {
        val projectDuration = videoEditor.getProject().getDuration()
        val wanted = sticker.getTimeRange()?.getDuration()?.takeIf { it > 0.0 } ?: DEFAULT_DURATION
        val start = if (projectDuration > MIN_DURATION) minOf(time, projectDuration - MIN_DURATION) else 0.0
        val duration = if (projectDuration > 0.0) minOf(wanted, projectDuration - start) else wanted
        if (sticker.getPath().isNullOrEmpty() || !File(sticker.getPath()).exists()) {
            onDone(false)
            return
        }
        sticker.setTimeRange(TimeRange(start, start + duration))
        videoEditor.addSticker(sticker)
        onDone(true)
    }

    /** The sticker's handles on the preview, placed as its key frame at [playTime] (seconds from the sticker's start). */
    fun createStickerView(sticker: StickerEffect, container: ViewGroup, size: Size, playTime: Double?, previewScale: Float): StickerOperationView? {
        val context = container.context ?: return null
        val view = StickerCopyOperationView(context)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(context).load(sticker.getPath()).into(image)
        view.addView(image, FrameLayout.LayoutParams(maxOf(size.width, 1), maxOf(size.height, 1)))
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val transform = KeyFrameUtils.getKeyFrameAt(playTime ?: 0.0, sticker.keyFrames).transform
        view.post {
            transform?.let { view.updateTransform(PointF(it.x.toFloat(), it.y.toFloat()), (it.width / previewScale).toFloat(), it.rotation.toFloat()) }
        }
        return view
    }

    /**
     * Writes where the handles now put the sticker into its key frame: the one selected on the
     * timeline, else the one in force at [time].
     */
    fun updateKeyFrame(videoEditor: VideoEditor, time: Double, sticker: StickerEffect, view: StickerOperationView?, selectedKeyFrameTime: Double?, previewScale: Float) {
        val value = view?.getOperationValue() ?: return
        val frames = sticker.keyFrames ?: return
        val frame = selectedKeyFrameTime?.let { t -> frames.firstOrNull { Math.abs(it.timeStamp - t) < 1e-3 } }
            ?: frames.takeIf { it.isNotEmpty() }?.let { KeyFrameUtils.getKeyFrameAt(time, it) } ?: return
        val transform = frame.transform ?: AssetTransform().also { frame.transform = it }
        transform.x = value.percentX
        transform.y = value.percentY
        transform.width = value.scale * previewScale
        transform.height = transform.width
        transform.rotation = -value.rotation
        sticker.isAutoAdjust = false
        videoEditor.updateSticker(sticker, true)
    }

    /** A copy shares the original's file, so only its identity differs. */
    fun copyStickerAsset(from: StickerEffect, to: StickerEffect) {
        to.setPath(from.getPath())
        to.setResourceId(from.getResourceId())
        to.width = from.width
        to.height = from.height
    }

    fun clear() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun firstPicture(folder: File): File? =
        folder.listFiles()?.filter { it.isFile && it.extension.lowercase() in PICTURE_EXTENSIONS }?.minByOrNull { it.name }

    companion object {
        private const val DEFAULT_DURATION = 3.0
        private const val MIN_DURATION = 0.1
        private const val DEFAULT_SIZE = 200
        private val PICTURE_EXTENSIONS = setOf("png", "webp", "gif", "jpg", "jpeg")

        /** The picture's (or video's) size in pixels; 200 x 200 when it can't be read. */
        @JvmStatic
        fun pictureSize(file: File): Size {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                return Size(options.outWidth, options.outHeight)
            }
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(file.absolutePath)
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                if (width > 0 && height > 0) Size(width, height) else Size(DEFAULT_SIZE, DEFAULT_SIZE)
            } catch (e: RuntimeException) {
                Size(DEFAULT_SIZE, DEFAULT_SIZE)
            } finally {
                retriever.release()
            }
        }
    }
}
