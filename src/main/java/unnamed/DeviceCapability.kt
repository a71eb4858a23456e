/*
 * Decides whether 4K export is possible by scanning the device's regular codecs for an H.264
 * encoder that accepts 3840x2160 in either orientation.
 */
package unnamed

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

object DeviceCapability {
    private const val WIDTH_4K = 3840
    private const val HEIGHT_4K = 2160

    /** Whether an H.264 encoder of this device takes 3840x2160 frames. */
    @JvmStatic
    fun supports4kExport(): Boolean = try {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            info.isEncoder && info.supportedTypes.any { type ->
                type.equals(MediaFormat.MIMETYPE_VIDEO_AVC, ignoreCase = true) && supports4k(info, type)
            }
        }
    } catch (e: RuntimeException) {
        // If the codec list or a capability query throws a runtime exception, the answer is no
        // support.
        false
    }

    private fun supports4k(info: MediaCodecInfo, type: String): Boolean {
        // An encoder that reports no video capabilities for the type counts as unsupported.
        val video = info.getCapabilitiesForType(type).videoCapabilities ?: return false
        return video.isSizeSupported(WIDTH_4K, HEIGHT_4K) || video.isSizeSupported(HEIGHT_4K, WIDTH_4K)
    }
}
