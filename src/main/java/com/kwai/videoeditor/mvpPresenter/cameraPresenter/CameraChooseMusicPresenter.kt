/*
 * Runs the camera screen's background-music button: it keeps a separate music pick for video mode
 * and for MV mode, shows a popup of music actions, and offers a start-point picker with a waveform
 * and a looping audio preview. The camera view model's music, template and mode LiveData flow into
 * the stored picks and the button text, and popup actions write back through setMusicData, which
 * triggers the music observer again. While the start-point picker is visible, the presenter adds
 * itself to activePresenters and pauses the MV preview through musicController, and every exit
 * path undoes both. Activity pause and resume stop and restart the preview only while the picker
 * is shown.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.Manifest
import android.media.MediaPlayer
import android.net.Uri
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import unnamed.BoundView as BindView
import com.kwai.video.westeros.models.EffectDescription
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.support.MusicPageOpenFrom
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView
import pub.devrel.easypermissions.EasyPermissions
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AppInstallUtil
import unnamed.AudioPlayer
import unnamed.AudioWaveViewEntity
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.MusicController
import unnamed.MusicPopup
import unnamed.MusicReporter
import unnamed.ToastBuilder

class CameraChooseMusicPresenter : BasePresenter(), LifecycleObserver, BackPressListener {
    @BindView
    var cameraChooseMusicButton: TextView? = null
    @BindView
    var cameraChangeStartPointLayout: View? = null
    @BindView
    var changeStartPointMusicConfirm: View? = null
    @BindView
    var audioWaveView: AudioWaveView? = null

    /**
     * The fields from here on are not bound views, so they must be assigned before onBind, because
     * the observers and listeners read them from then on.
     */
    var cameraViewModel: CameraViewModel? = null
    var cameraViewController: CameraViewController? = null
    var musicController: MusicController? = null
    var hideChooseButton: Boolean? = null
    var activePresenters: ArrayList<BackPressListener> = ArrayList()
    /**
     * Last music seen in video mode, so that switching back to video restores it through
     * applyCameraMode.
     */
    private var videoMusic: MusicUsedEntity? = null
    /**
     * Last music seen in MV mode; it may be the template's own music, which
     * MusicReporter.isTemplateMusic tells apart from a user pick.
     */
    private var mvMusic: MusicUsedEntity? = null
    /**
     * Owned by this presenter alone and released in onUnbind, so it must not be used after
     * unbinding.
     */
    private val audioPlayer = AudioPlayer()

    /**
     * Registers as a lifecycle observer so that onActivityPause and onActivityResume fire. The
     * effect observer can show or hide the button independently of the mode observers.
     */
    override fun onBind() {
        super.onBind()
        setupChooseMusicButton()
        observeViewModel()
        activity.lifecycle.addObserver(this)
        cameraViewModel?.effectDescription?.observe(activity, Observer { effectDescription ->
            applyEffectDescription(effectDescription)
        })
    }

    /**
     * Removes itself from activePresenters in case unbinding happens while the start-point picker
     * is still open.
     */
    override fun onUnbind() {
        super.onUnbind()
        activePresenters.remove(this)
        activity.lifecycle.removeObserver(this)
        audioPlayer.release()
    }

    private fun observeViewModel() {
        // Each new music value is stored in the slot of the current mode only; in photo mode or
        // with no mode nothing is stored, so the video and MV picks survive a trip through photo
        // mode.
        cameraViewModel?.musicData?.observe(activity, Observer { music ->
            when (cameraViewModel?.cameraMode?.value) {
                CameraMode.MODE_VIDEO -> {
                    videoMusic = music
                    if (music == null) {
                        cameraChooseMusicButton?.text = context?.getString(R.string.camera_choose_music_button_text)
                    } else {
                        cameraChooseMusicButton?.text = music.musicEntity.name
                    }
                }
                CameraMode.MODE_MV -> {
                    mvMusic = music
                    if (music == null) {
                        cameraChooseMusicButton?.text = context?.getString(R.string.camera_choose_music_button_text)
                    } else {
                        // Template music shows a fixed label instead of its entity name.
                        if (MusicReporter.isTemplateMusic(music)) {
                            cameraChooseMusicButton?.text = activity.getString(R.string.template_org_music)
                        } else {
                            cameraChooseMusicButton?.text = music.musicEntity.name
                        }
                    }
                }
                else -> {}
            }
        })

        // In MV mode a new template replaces the music only when there is none or it is template
        // music, so a user's own pick survives template changes. A null template republishes
        // nothing, while in video mode the stored video pick is republished and any other mode
        // clears the music.
        cameraViewModel?.templateData?.observe(activity, Observer { template ->
            if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_MV) {
                if (mvMusic == null || MusicReporter.isTemplateMusic(mvMusic)) {
                    if (template != null) {
                        mvMusic = MusicReporter.createTemplateMusic(template)
                    }
                }
                if (template != null) {
                    cameraViewModel?.setMusicData(mvMusic)
                }
            } else if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_VIDEO) {
                cameraViewModel?.setMusicData(videoMusic)
            } else {
                cameraViewModel?.setMusicData(null)
            }
        })

        cameraViewModel?.cameraMode?.observe(activity, Observer { mode ->
            applyCameraMode(mode)
        })

        // Hiding here and again in applyCameraMode keeps the button gone after mode changes.
        if (hideChooseButton == true) {
            cameraChooseMusicButton?.visibility = View.GONE
        }
    }

    fun setupChooseMusicButton() {
        cameraChooseMusicButton?.setOnClickListener {
            Analytics.reportEvent("cam_music_enter",
                    AnalyticsParams.buildParams(
                            Pair("type", MusicReporter.getCameraModeType(cameraViewModel?.cameraMode?.value)),
                            Pair("if_option", MusicReporter.getMusicOptionType(cameraViewModel?.cameraMode?.value, videoMusic, mvMusic))
                    )
            )
            // In video mode with no music yet there is nothing to edit, so the picker opens
            // directly instead of the popup.
            if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_VIDEO && videoMusic == null) {
                // 102 is the request code of the music picker
                MusicActivity.startMusicActivity(activity, 102, getMusicPageOpenFrom())
                return@setOnClickListener
            }
            // Clicks stay disabled until the popup's dismiss listener re-enables them, which keeps
            // a second tap from stacking popups.
            cameraChooseMusicButton?.isClickable = false
            val location = IntArray(2)
            cameraChooseMusicButton?.getLocationOnScreen(location)
            val y = location[1]
            val musicPopup = getMusicPopup()
            // Places the popup just under the button: with the button top at 300 px and a height
            // of 96 px, the popup top sits at 396.
            musicPopup?.showAtLocation(cameraChooseMusicButton, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, y + (cameraChooseMusicButton?.height ?: 0))
        }
    }

    /**
     * Builds a fresh popup on each tap. Each action reports its own option code, from "1" to "5",
     * together with the current mode.
     */
    private fun getMusicPopup(): PopupWindow? {
        val musicPopup = context?.let { MusicPopup(it) }
        musicPopup?.setOnDismissListener { cameraChooseMusicButton?.isClickable = true }
        musicPopup?.setAddMusicButtonClickListener {
            MusicActivity.startMusicActivity(activity, 102, getMusicPageOpenFrom())
            MusicReporter.reportMusicOptionClick(cameraViewModel?.cameraMode?.value, "2")
        }

        musicPopup?.setChangeMusicButtonClickListener {
            MusicActivity.startMusicActivity(activity, 102, getMusicPageOpenFrom())
            MusicReporter.reportMusicOptionClick(cameraViewModel?.cameraMode?.value, "1")
        }

        // Music startPos and duration are held in seconds and converted to milliseconds here; the
        // template duration is used as it is. With a 30 s track starting at 5 s in video mode, the
        // wave view gets position 5000 of 30000 with a maximum of 30000.
        musicPopup?.setChangeMusicStartPointButtonClickListener {
            val musicPath = cameraViewModel?.musicData?.value?.musicEntity?.path
            val musicStartTime = cameraViewModel?.musicData?.value?.startPos ?: 0.0
            val actualMusicDuration = cameraViewModel?.musicData?.value?.musicEntity?.duration ?: 0.0
            val expectedMusicDuration = if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_MV) {
                cameraViewModel?.templateData?.value?.duration ?: (actualMusicDuration * 1000)
            } else {
                actualMusicDuration * 1000
            }
            val musicChorus = cameraViewModel?.musicData?.value?.musicEntity?.chorus?.toDouble() ?: 0.0
            // The visibility check keeps a second tap from restarting the picker while it is
            // already open.
            if (cameraChangeStartPointLayout?.visibility != View.VISIBLE && musicPath != null) {
                setupWaveView(musicPath, musicStartTime * 1000, actualMusicDuration * 1000, expectedMusicDuration, musicChorus)
                startChangeStartPoint(musicPath, musicStartTime * 1000)
            }
            MusicReporter.reportMusicOptionClick(cameraViewModel?.cameraMode?.value, "4")
        }

        musicPopup?.setResetAsDefaultButtonClickListener {
            cameraViewModel?.templateData?.value?.let {
                cameraViewModel?.setMusicData(MusicReporter.createTemplateMusic(it))
            }
            MusicReporter.reportMusicOptionClick(cameraViewModel?.cameraMode?.value, "3")
        }

        musicPopup?.setDeleteMusicButtonClickListener {
            cameraViewModel?.setMusicData(null)
            MusicReporter.reportMusicOptionClick(cameraViewModel?.cameraMode?.value, "5")
        }
        // Tapping anywhere on the start-point layout confirms too, not only the confirm button.
        changeStartPointMusicConfirm?.setOnClickListener {
            confirmStartPoint()
        }
        cameraChangeStartPointLayout?.setOnClickListener {
            confirmStartPoint()
        }
        // The popup's layout depends on the mode and, in MV mode, on whether there is no music,
        // template music or a user pick.
        when (cameraViewModel?.cameraMode?.value) {
            CameraMode.MODE_VIDEO -> {
                musicPopup?.setVideoMode()
            }
            CameraMode.MODE_MV -> {
                if (mvMusic == null) {
                    musicPopup?.setNoMusicMvMode()
                } else if (MusicReporter.isTemplateMusic(mvMusic)) {
                    musicPopup?.setOrgMusicMvMode()
                } else {
                    musicPopup?.setNormalMvMode()
                }
            }
            else -> {}
        }
        return musicPopup
    }

    private fun setupWaveView(musicPath: String, currentPosition: Double, duration: Double, maxMusicDuration: Double, chorus: Double) {
        // The entity takes the duration before the current position, so the argument order here
        // differs from this method's parameters.
        audioWaveView?.setData(AudioWaveViewEntity(musicPath, duration, currentPosition, chorus, maxMusicDuration))
        audioWaveView?.setLoading(true)
        audioWaveView?.setTitleText("")
        audioWaveView?.setScrollListener(object : AudioWaveView.ScrollListener {
            // Only acts while the picker is visible. A running preview is re-ranged and seeked in
            // place, while a stopped one is prepared again from the new position.
            override fun onScrollEnd(scrollPosition: Double) {
                if (cameraChangeStartPointLayout?.visibility == View.VISIBLE) {
                    if (audioPlayer.isPlaying) {
                        audioPlayer.setPlayRange(scrollPosition.toInt(), getPlaybackOffset(scrollPosition))
                        audioPlayer.startFrom(scrollPosition.toInt())
                    } else {
                        val musicPath = cameraViewModel?.musicData?.value?.musicEntity?.path
                        if (musicPath != null) {
                            playMusicPreview(musicPath, scrollPosition)
                        }
                    }
                }
            }

            override fun onScrollStart(scrollPosition: Double) {

            }

            override fun onScrolling(scrollPosition: Double) {

            }
        })
    }

    /**
     * In MV mode the camera's own preview is paused and marked as editing, so only this preview is
     * heard; exitStartPointMode reverses both steps.
     */
    private fun startChangeStartPoint(musicPath: String, currentPosition: Double) {
        // This add and the one in showStartPointLayout are matched by the two removes on the exit
        // path, since ArrayList.remove drops only one entry.
        activePresenters.add(this)
        cameraViewController?.setChooseMusicState(CameraViewController.ChooseMusicState.STATE_CHANGE_START_POINT)
        if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_MV) {
            musicController?.pausePreview()
            musicController?.setEditingMusic(true)
        }
        playMusicPreview(musicPath, currentPosition)
        showStartPointLayout()
    }

    private fun playMusicPreview(musicPath: String, currentPosition: Double) {
        context?.let {
            // The preview loops between the start position and the offset given by
            // getPlaybackOffset.
            audioPlayer.setLoopEnabled(true)
            audioPlayer.setPlayRange(currentPosition.toInt(), getPlaybackOffset(currentPosition))
            val uri = Uri.parse(musicPath)
            audioPlayer.prepareSource(it, uri, MediaPlayer.OnPreparedListener {
                // The listener is cleared on its first call, so preparation starts playback once.
                // Nothing happens when context is null.
                audioPlayer.setOnPreparedListener(null)
                audioPlayer.startFrom(currentPosition.toInt())
            })
        }
    }

    /**
     * Returns the end of the play range in milliseconds, as the start plus one length. The
     * duration is truncated before scaling: a 30.7 s track starting at 5000 gives 5000 + 30000 =
     * 35000. In MV mode a template duration takes priority.
     */
    private fun getPlaybackOffset(currentPosition: Double): Int {
        return if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_MV) {
            val duration = cameraViewModel?.templateData?.value?.duration?.toInt()
                    ?: (cameraViewModel?.musicData?.value?.musicEntity?.duration?.toInt()?.times(1000))
                    ?: 0
            (currentPosition + duration).toInt()
        } else {
            val duration = cameraViewModel?.musicData?.value?.musicEntity?.duration?.toInt()?.times(1000)
                    ?: 0
            (currentPosition + duration).toInt()
        }
    }

    /**
     * The wave view's millisecond position is turned into seconds (12500 becomes 12.5) and written
     * into the current music object in place. That same object is then set again so that the
     * observers fire and the button and stored pick refresh.
     */
    private fun confirmStartPoint() {
        audioWaveView?.let {
            val startPos = it.currentTime
            cameraViewModel?.musicData?.value?.startPos = startPos / 1000
            cameraViewModel?.let {
                val musicData = it.musicData?.value
                it.setMusicData(musicData)
            }
        }
        exitStartPointMode()
    }

    /**
     * Shared by confirm and back press, so leaving the picker always stops the preview, restores
     * the state and resumes the MV preview.
     */
    private fun exitStartPointMode() {
        activePresenters.remove(this)
        cameraViewController?.setChooseMusicState(CameraViewController.ChooseMusicState.STATE_NORMAL)
        stopPlayback()
        if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_MV) {
            musicController?.setEditingMusic(false)
            musicController?.resumePreview()
        }
        hideStartPointLayout()
    }

    private fun stopPlayback() {
        audioPlayer.pausePlayback()
    }

    private fun hideStartPointLayout() {
        // Slides the layout 235 dp down over 250 ms, while visibility turns GONE at once.
        val animation = TranslateAnimation(
                0f,
                0f,
                0f,
                AppInstallUtil.dpToPx(235f).toFloat())
        animation.duration = 250
        cameraChangeStartPointLayout?.startAnimation(animation)
        cameraChangeStartPointLayout?.visibility = View.GONE
        activePresenters.remove(this)
    }

    private fun showStartPointLayout() {
        val animation = TranslateAnimation(
                0f,
                0f,
                AppInstallUtil.dpToPx(235f).toFloat(),
                0f)
        animation.duration = 250
        cameraChangeStartPointLayout?.startAnimation(animation)
        cameraChangeStartPointLayout?.visibility = View.VISIBLE
        activePresenters.add(this)
    }

    /**
     * Reads the mode from cameraViewController rather than the view model. Photo mode or no mode
     * maps to FROM_EDITOR_OTHER.
     */
    private fun getMusicPageOpenFrom(): MusicPageOpenFrom {

        val mode = cameraViewController?.getCameraMode()
        val fromVideo = mode == CameraMode.MODE_VIDEO
        val fromMV = cameraViewController?.getCameraMode() == CameraMode.MODE_MV
        return when {
            fromVideo -> MusicPageOpenFrom.FROM_CAMERA_VIDEO
            fromMV -> MusicPageOpenFrom.FROM_CAMERA_MV
            else -> MusicPageOpenFrom.FROM_EDITOR_OTHER
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // Only the picker's preview is stopped; nothing else is playing from this presenter.
        if (cameraChangeStartPointLayout != null && cameraChangeStartPointLayout!!.visibility == View.VISIBLE) {
            stopPlayback()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // Without storage permissions the activity is finished after a long toast. The context!!
        // throws if the presenter has no context at that point.
        if (!EasyPermissions.hasPermissions(context!!, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            context?.let {
                ToastBuilder.makeText(it, it.getString(R.string.storage_permission_tips), Toast.LENGTH_LONG).show()
            }
            activity.finish()
        }
        // Restarts the preview from the wave view's current position, since pause stopped it.
        if (cameraChangeStartPointLayout != null && cameraChangeStartPointLayout!!.visibility == View.VISIBLE) {
            val musicPath = cameraViewModel?.musicData?.value?.musicEntity?.path
            val currentPosition = audioWaveView?.currentTime ?: 0.0
            if (musicPath != null) {
                playMusicPreview(musicPath, currentPosition)
            }
        }
    }

    /**
     * Consumes back only while the picker is visible, closing it instead of leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        return if (cameraChangeStartPointLayout != null && cameraChangeStartPointLayout!!.visibility == View.VISIBLE) {
            exitStartPointMode()
            true
        } else {
            false
        }
    }

    /**
     * Publishes the stored pick for the new mode, which feeds back through the music observer into
     * the same slot. Photo mode publishes null without touching either slot.
     */
    private fun applyCameraMode(mode: CameraMode?) {
        when (mode) {
            CameraMode.MODE_VIDEO -> {
                cameraViewModel?.setMusicData(videoMusic)
            }
            CameraMode.MODE_MV -> {
                cameraViewModel?.setMusicData(mvMusic)
            }
            CameraMode.MODE_PHOTO -> {
                cameraViewModel?.setMusicData(null)
            }
            null -> {}
        }
        if (hideChooseButton == true) {
            cameraChooseMusicButton?.visibility = View.GONE
        }
    }

    private fun applyEffectDescription(effectDescription: EffectDescription?) {
        // In photo mode the effect's background-music flag is ignored and the button's visibility
        // is left unchanged.
        if (cameraViewModel?.cameraMode?.value == CameraMode.MODE_PHOTO) {
            return
        }
        if (effectDescription?.disableBackgroundMusic == true) {
            cameraChooseMusicButton?.visibility = View.GONE
        } else {
            cameraChooseMusicButton?.visibility = View.VISIBLE
        }
    }
}
