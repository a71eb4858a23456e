/*
 * Hosts the draft-info screen. Its work is done by a DraftInfoPresenter, which initViews creates
 * on the layout root and binds to this activity; onDestroy unbinds it and then destroys it.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.settingPresenter.DraftInfoPresenter
import unnamed.ActivityPresenter

class SelectDraftInfoActivity: BaseActivity<ActivityPresenter>() {

    var presenter4: DraftInfoPresenter? = null

    companion object {

        fun start(activity: Activity) {
            val i = Intent(activity, SelectDraftInfoActivity::class.java)
            activity.startActivity(i)
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_draft_info
    }

    override fun initViews(bundle: Bundle?) {
        presenter4 = DraftInfoPresenter()
        presenter4?.create(findViewById(R.id.activity_select_draft_root))
        presenter4?.bind(this@SelectDraftInfoActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbind runs before destroy, the reverse of create then bind in initViews.
        presenter4?.unbind()
        presenter4?.destroy()
    }

}
