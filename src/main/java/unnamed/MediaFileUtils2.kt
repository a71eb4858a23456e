/*
 * Stateless media helpers on a singleton object: checking that every transcode output path is
 * audio, UTF-8 encoding, lowercase MD5 hex hashing, deleting one file by path, and exposing a
 * precompiled case-insensitive audio filename pattern.
 */
package unnamed

import android.text.TextUtils
import com.kwai.videoeditor.common.entity.BaseTransCodeInfo
import java.io.File
import java.math.BigInteger
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

object MediaFileUtils2 {
    val instance: MediaFileUtils2 get() = this

    /**
     * Matches names such as "song.flac" or "a.WAV". "a.mp3" does not match, because mp3 is not in
     * the list.
     */
    private val sAudioPattern: Pattern =
        Pattern.compile(".*\\.(wma|aac|flac|wav|ogg|ape)$", Pattern.CASE_INSENSITIVE)

    /**
     * A null info returns false and an empty outPutPathList returns true. Every path is checked
     * through AudioFileChecker, not through sAudioPattern.
     */
    fun isAllAudio(baseTransCodeInfo: BaseTransCodeInfo?): Boolean {
        if (baseTransCodeInfo == null) {
            return false
        }

        var isAllAudio = true

        baseTransCodeInfo.outPutPathList.forEach {
            if (!AudioFileChecker.isAudio(it)) {
                isAllAudio = false
            }
        }
        return isAllAudio
    }

    fun getUtf8Bytes(s: String): ByteArray {
        return try {
            s.toByteArray(Charset.forName("utf-8"))
        } catch (e: UnsupportedCharsetException) {
            s.toByteArray(Charsets.UTF_8)
        }
    }

    /**
     * Returns the lower-case MD5 hex of [input], or [input] itself if MD5 is unavailable.
     */
    fun md5(input: String?): String? {
        var md5Value: String? = input
        if (null != input) {
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(getUtf8Bytes(input))
                val bigInteger = BigInteger(1, messageDigest.digest())
                // BigInteger(1, …) keeps the value positive, and %032X left-pads it with zeros, so
                // a digest that starts with a zero byte still yields 32 hex characters.
                md5Value = String.format("%1\$032X", bigInteger).toLowerCase()
            } catch (e: NoSuchAlgorithmException) {
            }
        }

        return md5Value
    }

    /**
     * 方法说明: 删除单个文件
     *
     * @param delName 删除文件的路径
     */
    fun deleteFile(delName: String?) {
        // Does nothing for a null, empty or nonexistent path.
        if (!TextUtils.isEmpty(delName)) {
            val fileDel = File(delName)
            if (fileDel.exists()) {
                fileDel.delete()
            }
        }
    }

    fun getAudioPattern(): Pattern {
        return sAudioPattern
    }

}
