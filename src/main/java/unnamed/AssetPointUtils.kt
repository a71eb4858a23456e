package unnamed

import android.graphics.PointF
import com.kwai.videoeditor.mvpModel.entity.AssetMoveInfo

object AssetPointUtils {
    /**
     * The four corners, in project pixels, of the asset being moved: its box of width x height
     * scaled by scale, centred on (x, y) and turned by rotation degrees about that centre.
     */
    @JvmStatic
    fun calculate(info: AssetMoveInfo, project: VideoProject): List<PointF> {
        val scale = if (info.scale == 0.0) 1.0 else info.scale
        val halfW = info.width * scale / 2
        val halfH = info.height * scale / 2
        val radians = Math.toRadians(info.rotation)
        val cos = Math.cos(radians)
        val sin = Math.sin(radians)
        return listOf(Pair(-halfW, -halfH), Pair(halfW, -halfH), Pair(halfW, halfH), Pair(-halfW, halfH)).map { (dx, dy) ->
            PointF((info.x + dx * cos - dy * sin).toFloat(), (info.y + dx * sin + dy * cos).toFloat())
        }
    }
}
