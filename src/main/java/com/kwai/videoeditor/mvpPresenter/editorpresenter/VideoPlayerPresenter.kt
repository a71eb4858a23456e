/*
 * Runs the editor's preview playback UI: the play toggle, the two seek buttons, the time label,
 * binding of the preview texture view, and play-error reporting. onBind re-arms a stored upload
 * flag and then subscribes, in order, to the controls, the view-model streams and the player
 * status streams, each tracked through addDisposable. VideoPlayer's play-status and seek flowables
 * fan out to several independent subscribers. Play time is measured from playStartTime and
 * reported at most once, when either a play error or the cover-before-export event first occurs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.report.EditorReportUtils
import unnamed.BasePresenter
import unnamed.EventConsumer
import unnamed.ErrorReporter
import unnamed.Logger
import unnamed.PlayErrorUploader
import unnamed.PreferenceStore
import unnamed.ProjectUploader
import unnamed.TimeFormatter
import unnamed.TimelineUtils
import unnamed.VideoResolution
import unnamed.AppContext
import unnamed.ConfigManager as ConfigCenter
import unnamed.ProjectUploadCallback
import com.kwai.videoeditor.utils.project.ProjectUploadType

class VideoPlayerPresenter : BasePresenter() {

  /**
   * This stores the need_upload_play_error flag, which allows at most one play-error upload after
   * each bind.
   */
  private val booleanStore = PreferenceStore(AppContext.getContext())
  //中间前进后退
  @BindView(R.id.editor_menu_scrollview_play)
  lateinit var imgPlay: ImageView
  @BindView(R.id.editor_play_before)
  lateinit var seekBefore: ImageView
  @BindView(R.id.editor_play_next)
  lateinit var seekNext: ImageView
  @BindView(R.id.edit_playerview)
  lateinit var mPlayerPreview: PreviewTextureView
  //播放时间
  @BindView(R.id.activity_editor_tv_play_time)
  lateinit var tvPlayTime: TextView
  lateinit var editorActivityViewModel: EditorActivityViewModel
  lateinit var videoPlayer: VideoPlayer
  lateinit var videoEditor: VideoEditor

  /**
   * Long.MAX_VALUE serves as the "already reported" mark that reportPlayDuration sets.
   */
  var playStartTime = SystemClock.elapsedRealtime()
  private var playDuration: Long = 0

  override fun onBind() {
    super.onBind()
    // Re-arming the flag on every bind allows a new upload per bind, as long as the remote switch
    // is also on.
    booleanStore.putBoolean("need_upload_play_error", true)
    observePlayerControls()
    observePlayerState2()
    observePlayerState()
  }

  private fun reportPlayDuration() {
    // For example, a start at 10000 ms and a call at 75500 ms give 65500 / 1000 = 65 seconds,
    // because integer division truncates; any later call does nothing and playDuration keeps 65.
    if (playStartTime != Long.MAX_VALUE) {
      playDuration = (SystemClock.elapsedRealtime() - playStartTime) / 1000
      playStartTime = Long.MAX_VALUE
      EditorReportUtils.saveEditorTime(videoEditor.getVideoProject().timestamp, playDuration)
    }
  }

  fun observePlayerState() {
    // The pause/resume observer is attached before the status subscriptions.
    bindPlayerStateLifecycle()

    // sdk loaded, notify preview is ready
    addDisposable(videoPlayer.getPlayStatusFlowable().subscribe(
        EventConsumer{ state ->
          if (state.status == VideoPlayer.PlayStatus.LOADED) {
            // On LOADED, the project's width and height are published to the view model so that
            // layouts sized from the video resolution can update.
            editorActivityViewModel.setVideoResolution(VideoResolution(videoEditor.getVideoProject().width, videoEditor.getVideoProject().height))
          }
        },
        ErrorReporter.create("", 160)))

    // report play error
    addDisposable(videoPlayer.getPlayStatusFlowable().subscribe(
        EventConsumer {
          if (it.status == VideoPlayer.PlayStatus.ERROR ) {
            Logger.error("VideoPlayerPresenter", "play error")
            // The duration is finalized before saveErrorInfo so that playDuration holds the
            // seconds played up to the first report.
            ProjectUploader.upload(videoEditor.getVideoProject(), ProjectUploadCallback(ProjectUploadType.FEEDBACK))
            //保存上传playerror所需要的信息
            reportPlayDuration()
            val hasPlayerFeature = ConfigCenter.get().getBoolean("kwaiying_play_error", false)
            val needUpload = booleanStore.getBoolean("need_upload_play_error", false)
            // Uploading requires both the remote config switch and the stored flag, and clearing
            // the flag means that later errors in the same bind only save info with permission
            // false.
            val hasPermission = hasPlayerFeature && needUpload
            PlayErrorUploader.saveErrorInfo(it.errorInfo, hasPermission, videoEditor.getVideoProject(), playDuration,  null)

            if (hasPermission) {
              booleanStore.putBoolean("need_upload_play_error", false)
              PlayErrorUploader.upload(videoEditor.getVideoProject(), "VideoPlayerPresenter")
            }

          }
        },
        ErrorReporter.create("", 167)))
  }

  fun observePlayerControls() {

    // control player view
    addDisposable(
        videoPlayer.getPlayStatusFlowable().subscribe(
            EventConsumer {
              // PAUSE, END and ERROR all stop timeline scrolling and show btn_stop, PLAY shows
              // btn_play, and any other status leaves the UI unchanged.
              when(it.status) {
                VideoPlayer.PlayStatus.PAUSE -> {
                  editorActivityViewModel.setTimeLineScrolling(false)
                  imgPlay.setImageResource(R.drawable.btn_stop)
                }
                VideoPlayer.PlayStatus.PLAY -> {
                  imgPlay.setImageResource(R.drawable.btn_play)
                }
                VideoPlayer.PlayStatus.END -> {
                  editorActivityViewModel.setTimeLineScrolling(false)
                  imgPlay.setImageResource(R.drawable.btn_stop)
                }
                VideoPlayer.PlayStatus.ERROR -> {
                  editorActivityViewModel.setTimeLineScrolling(false)
                  imgPlay.setImageResource(R.drawable.btn_stop)
                }
                else -> {}
              }
            },
            ErrorReporter.create("", 71)))

    // sync seek action to VideoEditor
    addDisposable(
        videoPlayer.getSeekFlowable().subscribe(
            EventConsumer {
              // Every seek pushes the clamped playback time into the editor, and a seek that comes
              // from the user also pauses playback.
              val clampedPlaybackTime = videoPlayer.getClampedPlaybackTime()
              videoEditor.updateCurrentTime(clampedPlaybackTime)
              if (it == PlayerAction.FROM_USER) {
                videoPlayer.pause()
              }
            },
            PlayActionErrorLogger
        ))
  }

  fun observePlayerState2() {
    // save cover finish
    val liveData = editorActivityViewModel.createFinalCoverBeforeExportFinish
    // The cover-before-export event is one of the two triggers that finalize the play duration.
    liveData.observe(getLifecycleOwner(), object : Observer<Boolean> {
      override fun onChanged(t: Boolean) {
        reportPlayDuration()
      }
    })

    // click to toggel
    imgPlay.setOnClickListener {
      // The button toggles between play and pause based on the player's current state.
      if (videoPlayer.isPlaying()) {
        videoPlayer.pause()
      } else {
        videoPlayer.play()
      }
    }

    // pop step
    addDisposable(editorActivityViewModel.getPopStepSucess.subscribe(
        EventConsumer {
          // The time label is refreshed only after a successful pop step.
          if (it) {
            updateTimeText()
          }
        },
        ErrorReporter.create("", 106)))

    // updateTimeText after seek
    addDisposable(videoPlayer.getSeekFlowable().subscribe(
        EventConsumer {
          // This is a second, separate subscriber to the seek flowable, and it refreshes the label
          // after each seek.
          updateTimeText()
        },
        PlayerErrorLogger))

    // seek to previous
    seekBefore.setOnClickListener {
      // Both seek buttons pass the current clamped time and differ only in which VideoPlayer
      // method they call.
      val clampedPlaybackTime = videoPlayer.getClampedPlaybackTime()
      videoPlayer.seekWithEditor(clampedPlaybackTime, videoEditor)
    }
    // seek to next
    seekNext.setOnClickListener{
      val clampedPlaybackTime = videoPlayer.getClampedPlaybackTime()
      videoPlayer.seekWithEditorPreview(clampedPlaybackTime, videoEditor)
    }

    // bind or unbind player view
    addDisposable(editorActivityViewModel.getPreviewPlayerState.subscribe(
        EventConsumer{
          // true attaches the texture view to the player and notifies a PROJECT_CHANGE operation,
          // while false detaches it by setting a null preview player.
          if (it) {
            videoPlayer.bindPlayerView(mPlayerPreview)
            videoEditor.notifyOperation(VideoEditor.OperationAction.PROJECT_CHANGE)
          } else {
            mPlayerPreview.setPreviewPlayer(null)
          }
        },
        ErrorReporter.create("", 124)
    ))
  }

  /**
   * The label reads "current / total", with both parts formatted by TimeFormatter from the project
   * timeline.
   */
  private fun updateTimeText() {
    // 0:12 / 0:12
    val total = TimelineUtils.getCurrentTime(videoEditor.getVideoProject(), videoPlayer.getClampedPlaybackTime())
    val currentTimeStr = TimeFormatter.format(total)
    val durationStr = TimeFormatter.format(TimelineUtils.getDuration(videoEditor.getVideoProject()))
    tvPlayTime.text = "$currentTimeStr / $durationStr"
  }

  /**
   * This is the error consumer for the seek-to-editor subscription, and PlayerErrorLogger serves
   * the label-refresh seek subscription.
   */
  object PlayActionErrorLogger : EventConsumer<Throwable> {
    override fun accept(t: Throwable) {
      ErrorReporter.report("", 90, t )
    }
  }
  object PlayerErrorLogger : EventConsumer<Throwable> {
    override fun accept(t: Throwable) {
      ErrorReporter.report("", 117,t )
    }
  }

  private fun bindPlayerStateLifecycle() {
    getLifecycleOwner().lifecycle.addObserver(object: LifecycleObserver {

      // wasPlaying records the state at pause, so resume restarts playback only if the player was
      // playing before.
      var wasPlaying = false

      @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
      fun onPause() {
        mPlayerPreview.onPause()
        wasPlaying = videoPlayer.isPlaying()
        videoPlayer.pause()
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
      fun onResume() {
        mPlayerPreview.onResume()
        if (wasPlaying) {
          videoPlayer.play()
        }
      }
    })
  }

  companion object

}
