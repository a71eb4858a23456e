package unnamed

import android.content.Context
import android.view.View
import com.kwai.videoeditor.widget.tablayout.IndicatorConfig

/** The bar under a KyTabLayout's selected tab, and how it is drawn. */
class IndicatorView(context: Context) {
    val view: View = View(context)
    var config: IndicatorConfig = IndicatorConfig()
}
