/*
 * Builds the four home tabs in a fixed order and hands them, with the child fragment manager, to
 * KwaiHomeLayout, which holds each tab's page. The order of tabIds is also the index order that
 * selectTab passes to the layout. Red dots are refreshed on every resume, and the Flutter page the
 * layout reports as current can be reached through getDiscoveryFragment.
 */
package com.kwai.videoeditor.ui.fragment

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KwaiHomeLayout
import unnamed.ActivityPresenter
import unnamed.HomeEntity

/**
 * The home: a bottom bar of tabs (create, templates, popular, profile), each showing its page.
 * The tab to open first is "intent_param_tab_id" of the arguments or the activity's intent, else create.
 */
class NewMainFragment : BaseFragment<ActivityPresenter>() {
    @JvmField
    var tabMainLayout: KwaiHomeLayout? = null

    private val tabIds = listOf(TAB_CREATE, TAB_MV, TAB_POPULAR, TAB_PROFILE)

    override fun getLayoutId(): Int = R.layout.fragment_new_main

    override fun initViews() {
        // Arguments win over the intent, and an id not in tabIds falls back to create. Example:
        // "mv_fragment" opens Templates, while an unknown id opens Create.
        val firstTab = (arguments?.getString("intent_param_tab_id") ?: requireActivity().intent?.getStringExtra("intent_param_tab_id"))
            ?.takeIf { it in tabIds } ?: TAB_CREATE
        // Exactly one entry is marked selected; the last field names the fragment class of the
        // tab's page.
        val tabs = arrayListOf(
            HomeEntity(TAB_CREATE, "Create", 0, firstTab == TAB_CREATE, "com.kwai.videoeditor.ui.fragment.MainCreateFragment"),
            HomeEntity(TAB_MV, "Templates", 0, firstTab == TAB_MV, "com.kwai.videoeditor.ui.fragment.NewMvFragment"),
            HomeEntity(TAB_POPULAR, "Popular", 0, firstTab == TAB_POPULAR, DiscoveryFlutterFragment::class.java.name),
            HomeEntity(TAB_PROFILE, "Me", 0, firstTab == TAB_PROFILE, "com.kwai.account.UserProfileTabFragment")
        )
        tabMainLayout?.setupTabs(childFragmentManager, tabs)
    }

    override fun loadData() {}

    override fun onResume() {
        super.onResume()
        tabMainLayout?.refreshRedDot()
    }

    fun selectTab(tabId: String?) {
        // Example: TAB_POPULAR gives index 2; null or an unknown id gives -1, and nothing changes.
        val index = tabIds.indexOf(tabId)
        if (index >= 0) {
            tabMainLayout?.setCurrentItem(index)
        }
    }

    fun getDiscoveryFragment(): DiscoveryFlutterFragment? = tabMainLayout?.currentFlutterFragment

    companion object {
        const val TAB_CREATE = "create_fragment"
        const val TAB_MV = "mv_fragment"
        const val TAB_POPULAR = "popular_fragment"
        const val TAB_PROFILE = "profile_fragment"
    }
}
