/*
 * Plays a looping preview video behind two ways to start text-to-video creation: picking an
 * existing video once storage permission is handled, or opening a recording screen after audio and
 * storage permission. onViewCreated loads the preview and wires every listener. The lifecycle
 * overrides then start, pause and stop that same view. A background view covers the preview until
 * the player reports it is prepared, and playback errors reload the video up to a counted limit.
 */
package com.kwai.videoeditor.ui.fragment

import android.Manifest
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import kotlinx.android.synthetic.main.fragment_text_video_picker.*
import unnamed.Analytics
import unnamed.AnalyticsParams

/**
 *文字转视频的页面,主要是选择默认视频
 */
class TextVideoPickerFragment : Fragment() {

    companion object {
        fun createInstance(): TextVideoPickerFragment {
            return TextVideoPickerFragment()
        }
    }

    /**
     * retryCount is never reset, so it counts errors over the fragment's whole life: with
     * maxRetries of 3, the first and second errors reload the video, and the third and later ones
     * only stop playback.
     */
    private var retryCount = 0
    private val maxRetries = 3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_video_picker, container, false);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        preview.stopPlayback();
    }

    override fun onPause() {
        super.onPause()
        preview.pause();
    }

    override fun onResume() {
        super.onResume()
        // onResume follows onViewCreated, so this call also starts the first playback once the URI
        // has been set.
        preview.start();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val videoUri = "android.resource://${activity!!.packageName}/2131689481"
        preview.setVideoURI(Uri.parse(videoUri));
        // loop the preview video once it has played through
        preview.setOnCompletionListener {
            // Looping is switched on only after the first full playback, on the MediaPlayer passed
            // to the listener.
            it.isLooping = true
            it.start();
        }
        preview.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // The count rises before the check, so error one gives 1 < 3 and reloads, while
                // error three gives 3 < 3 and does not.
                retryCount++;
                preview.stopPlayback();
                if (retryCount < maxRetries) {
                    preview.setVideoURI(Uri.parse(videoUri))
                    preview.start()
                    return true;
                }
                return true;
            }
        })

        preview.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // Hiding is posted to preview_bg's queue, and the ?. skips the change if the view
                // reference is null by the time it runs.
                preview_bg.post(object : Runnable {
                    override fun run() {
                        preview_bg?.visibility = View.GONE
                    }

                })
            }

        })

        select.setOnClickListener {
            PermissionHelper.requestStoragePermission(activity!!, object : PermissionHelper.PermissionDialogCallback {
                // An empty onDenied leaves the user on this page, because the picker is launched
                // only from onFinished.
                override fun onDenied(deniedPerms: List<String>) {
                }

                override fun onFinished() {
                    StartCreateActivity.launcher.launchWithParams(activity, true, 0, 103, "ttv")
                    Analytics.logEvent("ttv_new_from", AnalyticsParams.ParamsBuilder.build(Pair("item", "video")))
                }
            }, 124)
        }

        record.setOnClickListener {
            PermissionHelper.requestPermissions(activity!!, object : PermissionHelper.PermissionCallback {

                override fun onStart() {
                }

                // The record screen is shown whatever value result holds.
                override fun onGranted(result: Boolean) {
                    showRecordFragment()
                }

                override fun onDenied(deniedPerms: List<String>) {
                }
            }, getString(R.string.record_permission_tips), arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    124)
            // This event is logged on every tap, before permissions resolve, while the select path
            // logs only inside onFinished.
            Analytics.logEvent("ttv_new_from", AnalyticsParams.ParamsBuilder.build(Pair("item", "record")))
        }
        iv_close.setOnClickListener { if (activity != null) activity!!.finish() }
    }

    private fun showRecordFragment() {

        // add, not replace, puts the record fragment over this one in R.id.container.
        // commitAllowingStateLoss still commits if the activity has already saved its state.
        activity!!.supportFragmentManager.beginTransaction().add(R.id.container, TextVideoRecordFragment.newInstance()).commitAllowingStateLoss()
    }

}
