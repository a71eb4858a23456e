/*
 * Holds the view, its guide view type and the guide helper shared by guide views.
 */
package unnamed

import android.view.View

import com.kwai.videoeditor.widget.guide.model.GuideViewType

abstract class GuideViewBase {
    var viewType: GuideViewType = GuideViewType.UN_KNOW
    var view: View? = null
    var guideHelper: GuideHelper? = null
}
