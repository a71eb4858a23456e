/*
 * Hosts the international login fragment in the container view and closes itself when the shared
 * account view model reports a response. initViews adds the fragment, gets an AccountViewModel
 * scoped to this activity and observes its response LiveData. The fragment asks for the same view
 * model through its activity, so the two share one instance. The back button hands off to the
 * normal back handling.
 */
package com.kwai.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.kwai.videoeditor.activity.BaseActivity
import com.zone.max.R
import unnamed.ActivityPresenter
import unnamed.DensityUtils

class InternationalLoginActivity: BaseActivity<ActivityPresenter>() {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.container)
    lateinit var container: FrameLayout

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.back_btn)
    lateinit var backBtn: View

    private lateinit var viewModel: AccountViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        val loginFragment = InternationalLoginFragment()

        // If the fragment manager is null, initViews returns here, so the view model observer and
        // the back-button listener are skipped as well.
        val transaction = supportFragmentManager?.beginTransaction() ?: return
        transaction
                .replace(R.id.container, loginFragment)
                .commitAllowingStateLoss()

        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        // Every emission finishes the activity, whatever its value, since the observer ignores its
        // argument.
        viewModel.responseLiveData.observe(this , Observer { _ ->
            finish()
        })
        backBtn.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        // The status bar is styled as a side effect of this getter, each time the layout id is
        // read.
        DensityUtils.setStatusBarStyle(this, 0, false, false)
        return R.layout.activity_international_login
    }

}
