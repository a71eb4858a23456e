/*
 * Shows the template feed of one profile tab. newInstance stores the tab id and user id in the
 * arguments. onCreate reads the tab id, and onCreateView inflates the layout and binds its
 * ProfileFeedsView with both ids. onViewCreated then subscribes to RefreshProfileViewEvent on
 * RxBus and refreshes the feed's view model for every event except a master logout. onDestroy
 * disposes of that subscription.
 */
package com.kwai.videoeditor.vega.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.profile.view.ProfileFeedsView
import com.kwai.videoeditor.vega.tab.RxBus
import unnamed.Disposable
import unnamed.ProfileFeedsBinder
import unnamed.RxErrorHandler

class ProfileTemplateListFragment : Fragment() {

    companion object {
        fun newInstance(tabId: String, userId: String): ProfileTemplateListFragment {
            return ProfileTemplateListFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("tab_id", tabId)
                        putString("uid", userId)
                    }
                }
        }
    }

    private var feedView: ProfileFeedsView? = null
    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    private lateinit var tabId: String

    private var refreshSubscription: Disposable? = null

    private fun subscribeToRefreshEvents() {
        refreshSubscription = RxBus.toObservable(RefreshProfileViewEvent::class.java)
            .subscribe({
                // A master logout does not refresh this feed.
                if (it.masterLogout) {
                    return@subscribe
                }
                // Null-safe because the event can arrive before the view is set.
                feedView?.viewModel?.refresh(false)
            }, RxErrorHandler.errorConsumer("", 71))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty tab id.
        tabId = arguments?.getString("tab_id") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val uid = arguments?.getString("uid") ?: ""
        val view = inflater.inflate(R.layout.fragment_profile_template, container, false)
        // The inflated layout must contain a ProfileFeedsView with id feed_view.
        val feedView = view.findViewById<ProfileFeedsView>(R.id.feed_view)
        ProfileFeedsBinder.bind(feedView, tabId, uid)
        this.feedView = feedView
        return view
    }

    /**
     * Disposal is tied to the fragment's destruction, not to the view, so events keep arriving
     * until then.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (refreshSubscription?.isDisposed == false) {
            refreshSubscription?.dispose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeToRefreshEvents()
    }
}
