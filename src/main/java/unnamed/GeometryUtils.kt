package unnamed

import android.graphics.PointF
import android.graphics.RectF
import com.google.gson.JsonObject
import com.kwai.videoeditor.mvpModel.entity.SafeAreaParams
import com.kwai.videoeditor.mvpModel.entity.SafeAreaProjectRectInfo

object GeometryUtils {
    /**
     * The project's safe area: the "safetyZoneRadio" config entry whose "radio" (w:h) matches the
     * project's aspect gives the margins; with no match the whole frame is safe.
     */
    @JvmStatic
    fun calculateProjectRectInfo(project: VideoProject): SafeAreaProjectRectInfo {
        val width = project.getWidth().toFloat()
        val height = project.getHeight().toFloat()
        val ratios = ConfigManager.get().get("safetyZoneRadio", JsonObject::class.java, JsonObject())
            ?.getAsJsonArray("androidRatios")
        val entry = ratios?.firstOrNull {
            val radio = it.asJsonObject["radio"]?.asString ?: return@firstOrNull false
            val split = radio.indexOf(":")
            if (split <= 0 || height == 0f) return@firstOrNull false
            val w = radio.substring(0, split).toFloat()
            val h = radio.substring(split + 1).toFloat()
            RatioUtils.round(w / h, 2) == RatioUtils.round(width / height, 2)
        }?.asJsonObject
        fun ratio(key: String) = entry?.get(key)?.asFloat ?: 0f
        val params = SafeAreaParams(ratio("topRadio"), ratio("leftRadio"), ratio("rightRadio"), ratio("bottomRadio"))
        val rect = RectF(width * params.leftRation, height * params.topRation,
            width - width * params.rightRation, height - height * params.bottomRation)
        return SafeAreaProjectRectInfo(rect, params)
    }

    @JvmStatic
    fun isPointsInRect(points: List<PointF>, rect: RectF): Boolean = points.all { rect.contains(it.x, it.y) }
}
