/*
 * A profile page fragment that builds its UI through a RootPresenter tree and refreshes on demand.
 * newInstance stores profile_type and uid in the arguments. initViews reads them, attaches the
 * header, template and login presenters to the root view, and binds them with the uid as userId.
 * onResume and tab reselection both feed refreshProfile, whose counter is never reset. From the
 * third call on, each call posts a RefreshProfileViewEvent on RxBus for the parsed profile type.
 */
package com.kwai.videoeditor.vega.profile

import android.os.Bundle
import android.util.Pair
import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.profile.presenter.ProfileHeaderPresenter
import com.kwai.videoeditor.profile.presenter.ProfileTemplatePresenter
import com.kwai.videoeditor.ui.fragment.BaseFragment
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.tab.RxBus
import unnamed.ActivityPresenter
import unnamed.Analytics
import unnamed.EventParams
import unnamed.ExposureReporter
import unnamed.ProfileLoginPresenter
import unnamed.ProfileTypeUtils
import unnamed.RootPresenter
import unnamed.TabSwitchListener

/**
 * 个人页主fragment, 使用ProfileHeaderPresenter和ProfileTemplatePresenter分别生成头布局和模板列表
 */
class NewProfileFragment : BaseFragment<ActivityPresenter>(), TabSwitchListener {

    @BindView(R.id.profile_root_view) lateinit var mProfileRootView: View

    override fun initViews() {
        profileType = arguments?.getString("profile_type")
        // A missing uid becomes an empty string, so the bound userId is not null.
        uid = arguments?.getString("uid") ?: ""
        fragment = this@NewProfileFragment
        presenter5 = RootPresenter()
        // The root presenter is created on the bound root view before the child presenters are
        // added. bind then passes this fragment together with the userId map.
        presenter5?.create(mProfileRootView)
        presenter5?.add(ProfileHeaderPresenter())
        presenter5?.add(ProfileTemplatePresenter())
        presenter5?.add(ProfileLoginPresenter())
        presenter5?.bind(this, mapOf("userId" to uid))
        ExposureReporter.reset()

    }

    private var fragment : NewProfileFragment? = null
    private var profileType : String ?= null
    private var refreshCount = 0
    // 第三次及以后的调用才刷新个人页
    fun refreshProfile() {
        // Example: the first onResume sets the count to 1 and returns, a reselect sets 2 and
        // returns, and the next onResume sets 3 and posts.
        refreshCount ++
        if (refreshCount < 3) {
            return
        }
        // The type is read from the arguments again, not from the profileType field.
        RxBus.post(RefreshProfileViewEvent(ProfileTypeUtils.fromValue(arguments?.getString("profile_type"))))
    }

    private var uid : String?= null
    companion object Factory {
        fun newInstance(profileType : String, uid: String?) : NewProfileFragment {
            val fragment = NewProfileFragment()
            val bundle = Bundle()
            bundle.putString("profile_type", profileType)
            bundle.putString("uid", uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onTabReselected(fragmentId: String) {
        Analytics.logEvent("profile_tab_show")
        Analytics.logEvent("tab_click", EventParams.of(Pair("type", "4")))
        // Only reselection counts toward a refresh; onTabSelected just logs.
        refreshProfile()

    }

    override fun onTabSelected(fragmentId: String) {
        Analytics.logEvent("profile_tab_show")
    }

    override fun onTabUnselected(fragmentId: String) {

    }

    override fun onResume() {
        super.onResume()
        refreshProfile()
    }
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_profile
    }

    var presenter5 : RootPresenter?= null
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
