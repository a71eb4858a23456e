package unnamed

import com.kwai.videoeditor.vega.profile.ProfileTemplateDataSource
import com.kwai.videoeditor.vega.profile.adapter.ProfileGuideFeedsAdapter
import com.kwai.videoeditor.vega.profile.adapter.ProfileTemplateFeedsAdapter
import com.kwai.videoeditor.vega.profile.view.ProfileFeedsView
import java.lang.ref.WeakReference

object ProfileFeedsBinder {
    fun bind(view: ProfileFeedsView, tabId: String, userId: String) {
        // The guide adapter is handed view.viewModel before it is replaced below, so it gets the
        // value that was set before this call.
        val adapter =
            if (ProfileTabUtils.isGuideTab(tabId)) {
                ProfileGuideFeedsAdapter(
                    view.viewModel,
                    userId,
                    tabId,
                    view.itemClickListener,
                    view.itemBindListener
                )
            } else {
                ProfileTemplateFeedsAdapter(
                    tabId,
                    view.itemClickListener,
                    view.itemBindListener
                )
            }
        view.initialize(tabId, userId, adapter)
        // The view is held only weakly, so the view model does not keep it alive. load runs after
        // the view is initialized and the view model is assigned.
        val viewModel =
            FeedsViewModel(
                ProfileTemplateDataSource(tabId, userId),
                WeakReference(view)
            )
        view.viewModel = viewModel
        viewModel.load()
    }
}
