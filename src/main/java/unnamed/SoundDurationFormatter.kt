package unnamed

import com.kwai.videoeditor.mvpModel.entity.resOnline.SoundEffectItemBean
import java.util.Locale

object SoundDurationFormatter {
    /** A sound effect's length in seconds with one decimal, e.g. "2.5s"; empty when unknown. */
    @JvmStatic
    fun format(item: SoundEffectItemBean): String {
        val seconds = item.getDuration() ?: return ""
        return String.format(Locale.US, "%.1fs", seconds)
    }
}
