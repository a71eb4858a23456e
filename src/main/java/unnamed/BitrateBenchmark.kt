/*
 * Estimates the highest bitrate that the device's first AVC encoder accepts for 720x1280 video.
 * searchMaxBitrate first checks that size with no bitrate set. It then walks upward from 8,000,000
 * bps in 10,000 bps steps, asking supportsAvcEncode at each step until a value is rejected or the
 * range ends.
 */
package unnamed

import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build

object BitrateBenchmark {
    // get phone maximum  bitrate support
    fun searchMaxBitrate(defaultBitrate: Int): Int {
        var min = 8 * 1000 * 1000
        var max = defaultBitrate
        var maxBitrate = defaultBitrate
        var targetWidth = 720
        var targetHeight = 1280
        var targetFrameRate: Int? = null
        // Below Android N, the default is returned without probing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return maxBitrate
        }

        if (!supportsAvcEncode(null, targetWidth, targetHeight, targetFrameRate)) {
            return maxBitrate
        }

        val step = 10000
        // A default under 8,000,000 gives an empty range, so the default is returned unchanged.
        val progression = (min..max) step step
        for(i in progression){
            val isSupported = supportsAvcEncode(i, targetWidth, targetHeight, targetFrameRate)
            if (isSupported) {
                // If no step is rejected, the result stays the default, whether or not a step
                // lands exactly on it.
                if (i == max) {
                    maxBitrate = i
                    break
                }
            } else {
                // Example: with a default of 8,030,000, tests start at 8,000,000; a rejection at
                // 8,020,000 returns 8,010,000, and a rejection at the first step returns
                // 7,990,000.
                maxBitrate = (i - step)
                break
            }
        }
        return maxBitrate
    }

    fun supportsAvcEncode(bitrate: Int?, w: Int, h: Int, frameRate: Int?): Boolean {
        var avcSupported = false
        // The codec list is built anew on each call, so the search re-enumerates codecs at every
        // step.
        val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
        for (info in codecInfos) {
            if (!info.isEncoder) {
                continue
            }
            var types = info.supportedTypes
            var found = false
            for (type in types) {
                if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC, true)) {
                    found = true
                    break
                }
            }
            if (!found) {
                continue
            }

            val capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h)
            if (frameRate != null) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            }
            if (bitrate != null) {
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            }
            avcSupported = try {
                capabilities.isFormatSupported(format)
            } catch (e: IllegalArgumentException) {
                AppLog.error("BitrateBenchmarkManager", "exception happened at isFormatSupported")
                HashMap<String, String>().put("crash_error_msg", e.toString())
                TrackUtils.trackEvent("format_support")
                false
            }
            // only the first AVC encoder is checked
            return avcSupported
        }
        // Reached only when no encoder lists AVC (matched case-insensitively), so the result is
        // false.
        return avcSupported
    }
}
