package unnamed

import android.content.Context
import com.kwai.videoeditor.widget.kypick.base.RecyclerConfig

/** How the flower-word pages lay out their items; a presenter may change the config it makes. */
open class FlowerWordPickController(protected val context: Context) {
    open fun createRecyclerConfig(): RecyclerConfig = RecyclerConfig(context)
}
