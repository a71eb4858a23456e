/*
 * Shows a guest profile for the intent's uid extra by placing a NewProfileFragment with
 * ProfileType.GUEST in activity_profile_layout. A null or empty uid closes the activity before any
 * fragment is added.
 */
package com.kwai.videoeditor.vega.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import unnamed.ActivityPresenter
import unnamed.DensityUtils

class ProfileActivity : BaseActivity<ActivityPresenter>() {

    override fun initViews(savedInstanceState: Bundle?) {
        DensityUtils.setStatusBarMode(this, 0, false, false)
        val uid = intent.getStringExtra("uid")

        // finish() does not return from this method, so return explicitly before the fragment
        // below is added.
        if (TextUtils.isEmpty(uid)) {
            finish()
            return
        }
        replaceFragment(R.id.activity_profile_layout, NewProfileFragment.newInstance(ProfileType.GUEST.name, uid))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back finishes the activity, but the key event is still passed on to the
                // superclass.
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initData() {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_profile

    }

    companion object {
    }
}
