/*
 * A profile tab, built on a Flutter discovery fragment, that lays an embedded
 * InternationalLoginFragment over the profile while the user is signed out. The login fragment
 * sits in the parent fragment's manager under the tag "login_tag". It is added once and then only
 * shown or hidden. updateLoginFragment runs when the tab is shown or switched, when the shared
 * AccountViewModel emits, and on resume if the login state changed. Hiding the tab hides the login
 * page.
 */
package com.kwai.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.ui.fragment.DiscoveryFlutterFragment
import com.zone.max.R
import unnamed.LoginHelper

class UserProfileTabFragment : DiscoveryFlutterFragment() {

    companion object {}

    lateinit var viewModel: AccountViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // activity!! throws if the fragment is detached. The activity-scoped view model is the one
        // the login fragment uses, so a login response refreshes the overlay.
        viewModel = ViewModelProviders.of(activity!!).get(AccountViewModel::class.java)
        viewModel.responseLiveData.observe(this, Observer { _ ->
            updateLoginFragment()
        })
    }

    /**
     * This stays null until the first update, so onResume treats a visible tab as changed and
     * updates it.
     */
    private var lastLoginState: Boolean? = null

    override fun onFragmentShow(fragmentId: String) {
        super.onFragmentShow(fragmentId)
        updateLoginFragment()
    }

    override fun onFragmentSwitch(fragmentId: String) {
        super.onFragmentSwitch(fragmentId)
        updateLoginFragment()
    }

    fun findLoginFragment(): Fragment? {
        // Returns null when there is no parent fragment or no login fragment has been added yet.
        return parentFragment?.fragmentManager?.findFragmentByTag("login_tag")
    }

    override fun onFragmentHide(fragmentId: String) {
        super.onFragmentHide(fragmentId)
        val loginFragment = findLoginFragment()
        if (loginFragment != null) {
            parentFragment?.fragmentManager?.beginTransaction()?.hide(loginFragment)?.commitAllowingStateLoss()
        }
    }

    fun updateLoginFragment() {
        // Without a parent fragment manager, the method changes nothing.
        val transaction = parentFragment?.fragmentManager?.beginTransaction() ?: return

        // The emptyView field ensures empty_layout is inflated into the Flutter container once,
        // not on every update.
        if (emptyView == null) {
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_layout, getFlutterContainer(), false)
            this.emptyView = emptyView
            (getFlutterContainer() as ViewGroup).addView(emptyView)
        }

        // The state is stored so onResume can compare it against the current login state.
        lastLoginState = LoginHelper.isLoggedIn()

        // The login page covers the profile while the user is signed out
        if (!lastLoginState!!) {
            // A new fragment is created with embedded true, which shows its settings button. After
            // that, the existing fragment is reused and keeps its state.
            if (findLoginFragment() == null) {
                val loginFragment = InternationalLoginFragment(true)
                transaction.add(R.id.login_container, loginFragment, "login_tag").show(loginFragment)
            } else {
                transaction.show(findLoginFragment()!!)
            }
        } else {
            val loginFragment = findLoginFragment()
            if (loginFragment != null) {
                transaction.hide(loginFragment)
            }
        }

        // commitAllowingStateLoss does not throw after state is saved, but the change can be lost
        // if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Example: the last update stored false and the user returns signed in (true). The states
        // differ, so the update hides the login page.
        if (this.isVisible && lastLoginState != LoginHelper.isLoggedIn()) {
            updateLoginFragment()
        }
    }

    private var emptyView: View? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
