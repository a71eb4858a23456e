/*
 * Changes the photo preview's next step to run text recognition on the shown media, instead of
 * continuing directly. startTextRecognize adds a TextRecognizeFragment for the media path, pauses
 * playback and hides the time, next and back controls. resetPreviewUi is the listener callback
 * that removes those fragments and restores playback and controls. While recognition is showing,
 * nextStep stays GONE, and onResume uses that to keep playback paused.
 */
package com.kwai.videoeditor.activity

import android.os.Bundle
import android.util.Pair
import android.view.View

import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.TextRecognizeFragment

import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.TaskParams

class TextVideoPickerPreviewActivity : PhotoPickPreviewActivity(),
    TextRecognizeFragment.TextRecognizeListener {
    override fun onNextStepClick(): Boolean {
        // With no media loaded it returns true and starts nothing. Otherwise it returns false
        // after recognition starts; the caller decides what the value means.
        mMedia ?: return true

        startTextRecognize()
        return false
    }

    fun startTextRecognize() {
        // Passes a one-element list holding the current media path. If the factory returns null,
        // no fragment is added, but the tracking and UI changes below still run.
        val fragment = TextRecognizeFragment.newInstance(listOf(mMedia.path), false, "video")
        fragment?.run {
            supportFragmentManager.beginTransaction().add(R.id.container, this)
                .commitAllowingStateLoss()
        }

        Analytics.track("ttv_video_import", AnalyticsParams.ParamsBuilder.build(Pair("item", "video")))

        previewPlayer.pause()
        mPreviewView.onPause()
        mPlayTime.visibility = View.GONE
        nextStep.visibility = View.GONE
        mBtnBack.visibility = View.GONE
    }

    override fun resetPreviewUi() {
        // Removes every TextRecognizeFragment attached to the manager, not only the newest one.
        supportFragmentManager.fragments.forEach {
            if (it is TextRecognizeFragment) {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        }
        previewPlayer.resume()
        mPreviewView.onResume()
        mPlayTime.visibility = View.VISIBLE
        nextStep.visibility = View.VISIBLE
        mBtnBack.visibility = View.VISIBLE
    }

    override fun getReportBundle(): Bundle {
        return Bundle().apply {
            putString("task_id", TaskParams.getTaskId())
            putString("task_from", TaskParams.getTaskFrom())
        }
    }

    override fun onResume() {
        super.onResume()
        // super.onResume() runs first. Between startTextRecognize and resetPreviewUi, playback is
        // paused again here so the video stays still behind the recognition fragment.
        if (nextStep.visibility == View.GONE) {
            previewPlayer.pause()
            mPreviewView.onPause()
        }
    }
}
