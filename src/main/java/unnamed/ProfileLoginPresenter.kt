/*
 * Shows or removes a login fragment inside a profile fragment, depending on login state. On bind
 * it shows the login fragment when logged out. It then subscribes to RefreshProfileViewEvent on
 * RxBus and observes the activity-scoped account view model, whose responses post that same event
 * through AccountResponseObserver. Each event re-checks login and either shows the fragment or
 * removes it, finding it by tag in the profile fragment's child fragment manager. profileFragment
 * must be set before onBind; while it is null, no fragment is added or removed.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.kwai.account.AccountViewModel
import com.kwai.account.InternationalLoginFragment
import com.kwai.videoeditor.vega.profile.NewProfileFragment
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.tab.RxBus
import com.zone.max.R

class ProfileLoginPresenter : BasePresenter() {
    var profileFragment: NewProfileFragment? = null

    private var loginFragment: InternationalLoginFragment? = null
    private var accountViewModel: AccountViewModel? = null
    /**
     * Also used as the fragment tag, so findLoginFragment finds exactly what showLoginFragment
     * adds.
     */
    private val tag = "ProfileLoginPresenter"

    override fun onBind() {
        super.onBind()
        //判断是否登录
        if (!LoginHelper.isLoggedIn()) {
            //显示登录界面
            showLoginFragment()
        }

        subscribeRefreshEvent()
        observeAccountResponse()
    }

    private fun findLoginFragment(): Fragment? {
        return profileFragment?.childFragmentManager?.findFragmentByTag(tag)
    }

    private fun removeLoginFragment() {
        findLoginFragment()?.apply {
            profileFragment?.childFragmentManager?.beginTransaction()?.remove(this)
                ?.commit()
        }

    }

    private fun observeAccountResponse() {
        val fragment = profileFragment ?: return
        // Returns without observing when the fragment has no activity; the view model is shared
        // across the activity, while the observation follows the fragment's lifecycle.
        accountViewModel = ViewModelProviders.of(fragment.getActivity() ?: return)
            .get(AccountViewModel::class.java).also {
                it?.responseLiveData?.observe(fragment, AccountResponseObserver)
            }
    }

    /**
     * 订阅刷新事件
     */
    private fun subscribeRefreshEvent() {
        addDisposable(RxBus.toObservable(RefreshProfileViewEvent::class.java)
            .subscribe({
                if (!LoginHelper.isLoggedIn()) {
                    //显示登录界面
                    showLoginFragment()
                } else {
                    //移除登录fragment
                    removeLoginFragment()

                }
            }, ErrorReporter.createErrorConsumer("", 70)))
    }

    /**
     * 显示登录需要的fragment
     */
    private fun showLoginFragment() {

        //事物管理
        val manager = profileFragment?.childFragmentManager?.beginTransaction()
        // The tag lookup keeps at most one login fragment in the child manager, and repeated
        // events just show the existing one.
        if (findLoginFragment() == null) {

            loginFragment = InternationalLoginFragment(true)
            //添加一个乱七八糟的布局
            profileFragment?.activity?.also {
                val inflater = LayoutInflater.from(it)
                // Inflated without attaching and then added explicitly; getRootView() must be a
                // ViewGroup or the cast throws.
                inflater.inflate(R.layout.empty_layout, getRootView() as ViewGroup, false)
                    .also {
                        (getRootView() as ViewGroup).addView(it)
                    }
            }

            //如果是空的，则添加登录fragment
            loginFragment?.apply {
                manager?.add(R.id.login_container, this, this@ProfileLoginPresenter.tag)
                    ?.show(this)
            }
        } else {
            //如果有，则直接显示
            findLoginFragment()?.apply {
                manager?.show(this)
            }
        }
        // One commit covers both branches, which is why the transaction is opened before the
        // lookup.
        manager?.commit()
    }
}
