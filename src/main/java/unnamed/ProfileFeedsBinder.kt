package unnamed

import com.kwai.videoeditor.vega.profile.ProfileTemplateDataSource
import com.kwai.videoeditor.vega.profile.adapter.ProfileGuideFeedsAdapter
import com.kwai.videoeditor.vega.profile.adapter.ProfileTemplateFeedsAdapter
import com.kwai.videoeditor.vega.profile.view.ProfileFeedsView
import java.lang.ref.WeakReference

object ProfileFeedsBinder {
    fun bind(view: ProfileFeedsView, tabId: String, userId: String) {
        // The view is held only weakly, so the view model does not keep it alive.
        val viewModel =
            FeedsViewModel(
                ProfileTemplateDataSource(tabId, userId),
                WeakReference(view)
            )
        // The guide adapter is handed the view model created for this call.
        val adapter =
            if (ProfileTabUtils.isGuideTab(tabId)) {
                ProfileGuideFeedsAdapter(
                    viewModel,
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
        // load runs after the view is initialized and the view model is assigned.
        view.viewModel = viewModel
        viewModel.load()
    }
}
