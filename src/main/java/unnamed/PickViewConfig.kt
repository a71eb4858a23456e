package unnamed

import android.content.Context
import com.kwai.videoeditor.widget.kypick.base.RecyclerConfig

/** How the pages of a text pick view lay out their items; a presenter may change the config it makes. */
open class PickViewConfig(protected val context: Context) {
    open fun createConfig(): RecyclerConfig = RecyclerConfig(context)
}
