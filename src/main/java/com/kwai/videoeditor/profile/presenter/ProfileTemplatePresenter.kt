/*
 * Builds the profile's template pager. Tabs loaded through ProfileHelper for userId feed a
 * ProfileTemplatePagerAdapter placed in the ViewPager, and the TabLayout is linked to the pager
 * but hidden. setupPager is the single rebuild path. It runs on bind, on each account emission,
 * and on refresh events that carry masterLogout while a login id is known. Each rebuild clears the
 * tab views, reloads the tab list and creates a new adapter.
 */
package com.kwai.videoeditor.profile.presenter

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kwai.account.AccountViewModel
import com.kwai.account.bean.AccountResponse
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.profile.NewProfileFragment
import com.kwai.videoeditor.vega.profile.ProfileTemplatePagerAdapter
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.tab.RxBus
import com.kwai.videoeditor.vega.tab.TabBean
import unnamed.BasePresenter
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.ProfileHelper

class ProfileTemplatePresenter : BasePresenter() {
    override fun onBind() {
        super.onBind()
        setupTabLayout()
        setupPager()

        subscribeRefreshEvent()
        observeAccount()
    }

    /**
     * Drives both the tab list and the adapter's user id. When it is null, loadTabs keeps the
     * previous tabs and the adapter falls back to loginUserId.
     */
    var userId: String? = null
    var loginUserId: String? = null

    var fragment: NewProfileFragment? = null
    var accountViewModel: AccountViewModel? = null

    private val viewPager by lazy { rootView.findViewById<ViewPager>(R.id.profile_view_pager) }

    private val tabLayout by lazy { rootView.findViewById<TabLayout>(R.id.profile_tab_layout) }

    private var pagerAdapter: ProfileTemplatePagerAdapter? = null

    /**
     * Shared list handed to the adapter; loadTabs clears and refills it in place.
     */
    val tabs = ArrayList<TabBean>()

    /**
     * Every account change stores the id and rebuilds the pager; the fragment argument is not
     * kept.
     */
    class UserIdObserver(fragment: NewProfileFragment, private val presenter: ProfileTemplatePresenter) : Observer<AccountResponse> {
        override fun onChanged(t: AccountResponse) {
            presenter.loginUserId = t.userId.toString()

            // should reset all pages and tabs

            presenter.setupPager()
        }

    }

    // load template tabs
    private fun loadTabs() {
        // Without an activity or a userId the list is left unchanged, so a rebuild reuses whatever
        // tabs were loaded before.
        val profileActivity = fragment?.activity ?: return
        val userId = this.userId
        if (userId != null) {
            tabs.clear()
            tabs.addAll(ProfileHelper.loadTabs(profileActivity, userId, ProfileHelper.isSelf(this.userId)))
        }
    }

    private fun setupTabLayout() {

        // The link is made before any adapter is set, and the tab strip is hidden right after.
        tabLayout?.setupWithViewPager(viewPager)

        tabLayout?.visibility = View.GONE

    }

    private fun setupPager() {

        resetTabs()

        fragment?.childFragmentManager?.let { fm ->
            val safeLoginUserId = userId ?: loginUserId ?: ""
            pagerAdapter = ProfileTemplatePagerAdapter(safeLoginUserId, fm)

            viewPager?.adapter = pagerAdapter
            // Keeps two pages on each side of the current one alive while swiping.
            viewPager?.offscreenPageLimit = 2
        }
        // This runs outside the block, so without a fragment manager the tabs still go to the
        // previous adapter, if there is one.
        pagerAdapter?.setTabList(tabs)

    }

    private fun observeAccount() {
        val profileFragment = fragment ?: return
        val profileActivity = profileFragment.getActivity() ?: return

        val accountViewModel = ViewModelProviders.of(profileActivity).get(AccountViewModel::class.java)
        this.accountViewModel = accountViewModel

        this.accountViewModel?.responseLiveData?.observe(profileFragment, UserIdObserver(profileFragment, this))
    }

    private fun subscribeRefreshEvent() {
        addDisposable(RxBus.observe(RefreshProfileViewEvent::class.java).subscribe(object : Consumer<RefreshProfileViewEvent> {
            override fun accept(event: RefreshProfileViewEvent) {

                // Only events with masterLogout set while a login id is stored rebuild the pager;
                // all others are ignored.
                if (isLoggedIn(event.masterLogout)) {
                    setupPager()
                }
            }
        }, ErrorReporter.create("", 99)))
    }

    private fun resetTabIndicator() {
        // resource id 0 clears the selected tab indicator
        tabLayout.setSelectedTabIndicator(0)
    }

    private fun resetTabs() {
        // Tab views are cleared before the list is reloaded, so old tabs never sit beside the new
        // adapter's.
        tabLayout.removeAllTabs()

        loadTabs()

        resetTabIndicator()
    }

    private fun isLoggedIn(masterLogout: Boolean): Boolean {
        return masterLogout && !TextUtils.isEmpty(loginUserId)
    }

}
