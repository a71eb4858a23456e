package unnamed

import android.content.Context
import android.graphics.Point
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.proto.kn.VideoCoverModel

/**
 * Export settings: the frame rate and resolution chosen on the export page, the quality mode
 * (best quality or smallest file) and the encoder limits, and the export options built from them.
 */
class ExportSettingsStore(val context: Context) {
    companion object {
        const val MODE_BEST_QUALITY = "best_quality"
        const val MODE_BEST_VIDEO_SIZE = "best_video_size"

        private const val DEFAULT_FRAME_RATE = 30
        private const val AUDIO_SAMPLE_RATE = 44100
        private const val AUDIO_BITRATE = 192000L
        private const val AUDIO_CHANNEL_LAYOUT_STEREO = 3
        private const val MAX_LONG_SIDE = 3840
        private const val MAX_SHORT_SIDE = 2160
        private const val HARDWARE_DECODE_MAX_PIXELS = 1920 * 1088
        private const val SMALL_SIZE_SHORT_SIDE = 720

        @Volatile
        private var mode: String = MODE_BEST_QUALITY

        @Volatile
        private var frameRate: Int = 0

        @Volatile
        private var resolution: Point? = null

        @JvmStatic
        fun save(qualityMode: String) {
            mode = qualityMode
        }

        @JvmStatic
        fun isBestQuality(): Boolean = mode == MODE_BEST_QUALITY

        @JvmStatic
        fun setFrameRate(rate: Int) {
            frameRate = rate
        }

        @JvmStatic
        fun setResolution(size: Point?) {
            resolution = size
        }

        /** Default export parameters before a project's size and rate are applied. */
        @JvmStatic
        fun defaultOptions(): EditorSdk2.ExportOptions = EditorSdk2.ExportOptions().apply {
            audioSampleRate = AUDIO_SAMPLE_RATE
            audioBitrate = AUDIO_BITRATE
            audioChannelLayout = AUDIO_CHANNEL_LAYOUT_STEREO
            videoFrameRate = EditorSdk2.Rational().apply {
                num = DEFAULT_FRAME_RATE.toLong()
                den = 1
            }
        }

        /**
         * Export options for the project: the given base options (or the defaults), the chosen
         * resolution or the project's size, and the chosen frame rate or the project's.
         */
        @JvmStatic
        @JvmOverloads
        fun createExportOptions(base: Any?, isSpark: Boolean = false, videoProject: VideoProject?): EditorSdk2.ExportOptions {
            val options = (base as? EditorSdk2.ExportOptions) ?: defaultOptions()
            // The export page names its sizes by their short side: the project's short side is set to it, its shape kept.
            val projectWidth = videoProject?.getWidth() ?: 0
            val projectHeight = videoProject?.getHeight() ?: 0
            val projectShortSide = minOf(projectWidth, projectHeight)
            val size = resolution?.takeUnless { isSpark }?.let {
                val shortSide = minOf(it.x, it.y)
                when {
                    projectShortSide <= 0 -> it
                    shortSide == projectShortSide -> Point(projectWidth, projectHeight)
                    else -> Point(projectWidth * shortSide / projectShortSide / 2 * 2, projectHeight * shortSide / projectShortSide / 2 * 2)
                }
            }
            val width = size?.x ?: projectWidth
            val height = size?.y ?: projectHeight
            if (width > 0 && height > 0) {
                val output = if (isBestQuality() || isSpark) Point(width, height) else calculateSize(width, height, 0, videoProject)
                options.width = output.x
                options.height = output.y
            }
            val rate = frameRate.takeIf { it > 0 } ?: videoProject?.getFrameRate()?.takeIf { it > 0 } ?: DEFAULT_FRAME_RATE
            options.videoFrameRate = EditorSdk2.Rational().apply {
                num = rate.toLong()
                den = 1
            }
            return options
        }

        /** Output size in the smallest-file mode: the short side cut to 720, aspect kept, even sides. */
        @JvmStatic
        fun calculateSize(width: Int, height: Int, frameCount: Int, project: VideoProject?): Point {
            val shortSide = minOf(width, height)
            if (shortSide <= SMALL_SIZE_SHORT_SIDE || shortSide <= 0) {
                return Point(width, height)
            }
            val scale = SMALL_SIZE_SHORT_SIDE.toDouble() / shortSide
            return Point(even(width * scale), even(height * scale))
        }

        /** True when the encoder can write a video of this size. */
        @JvmStatic
        fun isSupported(width: Int, height: Int): Boolean =
            width > 0 && height > 0 && maxOf(width, height) <= MAX_LONG_SIDE && minOf(width, height) <= MAX_SHORT_SIDE

        @JvmStatic
        fun checkResolution(width: Int, height: Int): Boolean = isSupported(width, height)

        @JvmStatic
        fun isHardwareDecodeSupported(width: Int, height: Int): Boolean =
            width > 0 && height > 0 && width.toLong() * height <= HARDWARE_DECODE_MAX_PIXELS

        @JvmStatic
        fun defaultCoverAsset(): CoverAsset = CoverAsset(VideoCoverModel())

        @JvmStatic
        fun defaultAudioAssets(): MutableList<AudioAsset> = mutableListOf()

        private fun even(value: Double): Int = (value.toInt() / 2) * 2
    }
}
