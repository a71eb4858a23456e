/*
 * Hosts the text-to-video picker fragment and sends the picked media on to a preview screen. On
 * setup it starts a task tagged "home_ttv", adds TextVideoPickerFragment to the container and logs
 * an exposure event. getReportBundle reads the task id and source back from TaskParams. Results
 * coming back from other screens can close this activity or, for request 103, open
 * TextVideoPickerPreviewActivity with the first returned Media. Back presses go to BackPressHelper
 * first.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.ui.fragment.TextVideoPickerFragment

import unnamed.ActivityPresenter
import unnamed.Analytics
import unnamed.BackPressHelper
import unnamed.TaskParams

class TextVideoPickerActivity : BaseActivity<ActivityPresenter>() {
    override fun getPageName() = "ttv_guide"

    override fun getLayoutId() = R.layout.activity_text_video_picker

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        TaskParams.startTask("home_ttv", TaskParams.getCurrentTaskId())
        // commitAllowingStateLoss does not throw if the state has already been saved, but the
        // transaction may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, TextVideoPickerFragment.createInstance())
            .commitAllowingStateLoss()

        Analytics.track("new_ttv_expose")
    }

    override fun getReportBundle(): Bundle {
        return Bundle().apply {
            putString("task_id", TaskParams.getTaskId())
            putString("task_from", TaskParams.getTaskFrom())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning screen can close this one by setting closeActivityExtraKey to true.
        // finish() only schedules the close, so the media check below still runs.
        if (data?.getBooleanExtra(closeActivityExtraKey, false) == true) {
            finish()
        }
        // Only the first element of the serialized "all_media" list is used. A missing extra, an
        // empty list or a non-Media first element all give null.
        val media = (data?.getSerializableExtra("all_media") as? List<*>)?.firstOrNull() as? Media
        // The preview opens only when all three hold: request 103, RESULT_OK and a Media found.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && media != null) {
            startActivity(Intent(this, TextVideoPickerPreviewActivity::class.java).putExtra(PhotoPickPreviewActivity.EXTRA_MEDIA, media))
        }
    }

    override fun onBackPressed() {
        // The helper gets the first chance at the event; the default back behaviour runs only when
        // it reports the press as unhandled.
        if (!BackPressHelper.handleBackPress(this)) {
            super.onBackPressed()
        }
    }

    companion object {
        val closeActivityExtraKey = "intent_close_activity"

        fun start(context: Context) {
            context.startActivity(Intent(context, TextVideoPickerActivity::class.java))
        }
    }
}
