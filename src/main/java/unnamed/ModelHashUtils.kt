package unnamed

import com.kwai.videoeditor.proto.kn.Shift
import com.kwai.videoeditor.proto.kn.Stroke

/** Hashes of a text's style parts, combined into the key of a recent-style thumbnail. */
object ModelHashUtils {
    fun hashStroke(stroke: Stroke): Int = stroke.color.hashCode() * 31 + stroke.width.hashCode()

    fun hashShift(shift: Shift): Int = shift.x.hashCode() * 31 + shift.y.hashCode()
}
