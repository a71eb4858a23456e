package unnamed

import android.view.View
import com.kwai.videoeditor.R

/** Shows the guides that point at a view. */
object PopupUtils {
    /**
     * The arrow guide of the text batch feature above the anchor, lifted by [offsetDp] (negative
     * moves it up); the callback decides whether it shows and hears when it is gone.
     */
    fun showArrowGuide(guideView: GuideView2, anchor: View, offsetDp: Float, callback: GuideArrowCallback) {
        if (!callback.shouldShowArrow() || guideView.isShowing) {
            return
        }
        val shape = ResourceGuideShape(R.drawable.text_batch_guide_1)
        shape.setDirection(GuideConfig.ABOVE)
        shape.setOffset(-DensityUtils.dpToPx(offsetDp))
        guideView.setConfig(GuideConfig.Builder().setAnchorView(anchor).addShape(shape).build())
        guideView.setOnHideListener { callback.onGuideHidden() }
        guideView.show()
    }
}
