package unnamed

import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerInfo

/** Where the editor SDK gets the end trailer's files from. */
interface TrailerSource {
    fun isTrailerReady(): Boolean
    fun getTrailerLocalPath(s: String?): String
    fun getTrailerCachePath(trailerAssetPath: String): String
    fun getTrailerThumbPath(trailerAssetPath: String): String
    fun getTrailerInfo(key: String): TrailerInfo
    fun getTrailerResourcePath(trailerAssetPath: String): String
    fun getTrailerPath(trailerAssetPath: String): String
}
