/*
 * Plays a single video source inside a React Native FrameLayout and reports playback to JavaScript
 * as events keyed by the view id. The flow starts when setSource (called directly or from
 * onAttachedToWindow) releases any old player and installs a fresh TextureRenderView. That view's
 * surface-created callback calls openVideo, which builds the player, registers the listeners and
 * calls prepareAsync. When the player is prepared, onPrepared2 sets prepared and applyProperties
 * replays the stored props, starting playback through setPausedModifier. Setters always store
 * their value first but only touch the player once prepared is true, and playbackState and
 * targetState decide whether resumeIfPlaying may call start.
 */
package com.raltalix.kwaiplayer

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.kwai.player.qos.KwaiPlayerResultQos
import com.kwai.video.cache.AcCallBackInfo
import com.kwai.video.cache.AwesomeCacheCallback
import com.kwai.video.player.IKwaiMediaPlayer
import com.kwai.video.player.IMediaPlayer
import com.kwai.video.player.KsMediaPlayerInitConfig
import com.kwai.video.player.KsSoLoader
import com.kwai.video.player.PlaybackState
import com.kwai.video.player.mid.KpMid
import com.kwai.video.player.mid.builder.KpMidVodHlsBuilder
import com.kwai.video.player.mid.builder.PlayerVodBuildData
import java.io.IOException
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt
import unnamed.NativeLibLoader
import unnamed.RenderView
import unnamed.qe5

@SuppressLint("ViewConstructor")
class KwaiPlayerView(themedReactContext: ThemedReactContext) : FrameLayout(themedReactContext), LifecycleEventListener {
  /**
   * Nullable so destroy can drop it after unregistering the lifecycle listener; setFullscreen
   * dereferences it.
   */
  private var reactContext: ThemedReactContext? = themedReactContext

  /**
   * Uses the looper of the constructing thread; progressRunnable is posted here, and releasePlayer
   * and setPausedModifier remove pending posts.
   */
  private val mainHandler: Handler = Handler()

  /**
   * While this is empty, openVideo returns without creating a player.
   */
  private var uri: String = ""
  private var contentType: String = "mp4"
  private var autoPlay: Boolean = true
  private var isNetwork: Boolean = false
  private var isCached = false
  private var isAlpha = false

  private var resizeMode: String = "contain"
  /**
   * setPausedModifier stores null as false, so paused is never null once it has run; the other
   * nullable flags keep whatever the setter passes.
   */
  private var repeat: Boolean? = false
  private var paused: Boolean? = false
  private var muted: Boolean? = false
  private var preventSleep: Boolean? = true
  private var volume: Float = 1.0F
  /**
   * Milliseconds between progress events, rounded when rescheduling: 250.4 becomes a 250 ms delay.
   */
  private var progressUpdateInterval: Float = 250.0F
  private var playInBackground: Boolean? = false
  /**
   * Set only by onHostPause and onHostResume, never to null, so the non-null assertion in
   * progressRunnable holds.
   */
  private var pausedByHost: Boolean? = false
  private var fullscreen: Boolean? = false
  /**
   * Set true by releasePlayer and on completion, and cleared by setSource or by a seek before the
   * end; it stops the progress loop and disables tap-to-dismiss.
   */
  private var ended: Boolean? = false
  private var tapForDismiss: Boolean? = false

  private var surface: RenderView.Surface? = null
  private var mediaPlayer: IKwaiMediaPlayer? = null
  /**
   * True only from onPrepared2 until setSource, detach or destroy; while false, the setters only
   * record their values.
   */
  private var prepared: Boolean = false
  private var renderView: RenderView? = null
  private var videoRotation: Int = 0
  /**
   * Handed to every new render view in setRenderView.
   */
  private var aspectRatio = KwaiPlayerConsts.VIDEO_SCALING_MODE_LIST[0]

  /**
   * Video and surface sizes are compared in onSurfaceChanged and the prepared listener to decide
   * whether a fixed-size render view is ready to resume.
   */
  private var videoWidth = 0
  private var videoHeight = 0
  private var surfaceWidth = 0
  private var surfaceHeight = 0

  // 播放的状态
  private var playbackState = 0
  // 目标状态，是播放还是暂停
  private var targetState = 0
  private val eventEmitter: RCTEventEmitter = themedReactContext.getJSModule(RCTEventEmitter::class.java)
  /**
   * Milliseconds as reported by the player; events divide by 1000 to send seconds.
   */
  private var duration: Long = 0L
  private var playableDuration: Int = 0
  /**
   * Reported in the seek event, then reset to 0.
   */
  private var seekPosition: Long = 0L
  private var bufferPercent: Int = 0

  /**
   * An instance field, so it only blocks a second initPlayerSdk call on the same view.
   */
  private var soLoaderInitialized = false

  private var surfaceListener: RenderView.Callback = object : RenderView.Callback {
    override fun onSurfaceCreated(holder: RenderView.Surface?, width: Int, height: Int) {
      Log.v(TAG, "onSurfaceCreated: width: $width, height: $height\n")
      // Callbacks from a render view that has since been replaced are ignored.
      if (holder?.owner != renderView) return
      surface = holder
      // A recreated surface is rebound to the existing player and stepFrame is called; otherwise
      // this is the first moment openVideo has both a uri and a surface.
      if (mediaPlayer != null) {
        surface!!.bindPlayer(mediaPlayer)
        mediaPlayer?.stepFrame()
      } else {
        openVideo()
      }
    }

    override fun onSurfaceChanged(holder: RenderView.Surface?, format: Int, width: Int, height: Int) {
      Log.v(TAG, "onSurfaceChanged: width: $width, height: $height\n")
      if (holder?.owner != renderView) return
      surfaceWidth = width
      surfaceHeight = height
      // With a 1280x720 surface and a 1280x720 video, playback resumes; a render view without a
      // fixed size resumes at any size.
      val isValidState = (videoWidth == width && videoHeight == height) || renderView?.hasFixedSize() == false
      if (mediaPlayer != null && isValidState) {
        resumeIfPlaying()
      }
    }

    override fun onSurfaceDestroyed(holder: RenderView.Surface?) {
      Log.v(TAG, "onSurfaceDestroyed: width: $width, height: $height\n")
      if (holder?.owner != renderView) return
      // With surface cleared, openVideo returns early until another surface is created.
      surface = null
      releasePlayer()
    }
  }

  private var videoSizeListener: IMediaPlayer.OnVideoSizeChangedListener = object : IMediaPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(player: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
      // This logs the previous size, because the fields are updated only after it.
      Log.v(TAG, "mSizeChangedListener, videoWidth: $videoWidth, videoHeight: $videoHeight\n")
      videoWidth = player.videoWidth
      videoHeight = player.videoHeight
      // A zero width or height is skipped, so the render view never gets a degenerate size.
      if (videoWidth != 0 && videoHeight != 0) {
        if (renderView != null && mediaPlayer != null) {
          renderView!!.setVideoSize(mediaPlayer!!.videoWidth, mediaPlayer!!.videoHeight)
          renderView!!.setVideoSampleAspectRatio(mediaPlayer!!.videoSarNum, mediaPlayer!!.videoSarDen)
        }
        requestLayout()
      }
    }
  }

  private var preparedListener: IMediaPlayer.OnPreparedListener = object : IMediaPlayer.OnPreparedListener {
    override fun onPrepared(player: IMediaPlayer) {
      playbackState = 2
      videoWidth = player.videoWidth
      videoHeight = player.videoHeight

      if (videoWidth != 0 && videoHeight != 0) {
        if (renderView != null && mediaPlayer != null) {
          renderView!!.setVideoSize(mediaPlayer!!.videoWidth, mediaPlayer!!.videoHeight)
          renderView!!.setVideoSampleAspectRatio(mediaPlayer!!.videoSarNum, mediaPlayer!!.videoSarDen)

          (renderView as TextureRenderView).setOpaque(mediaPlayer!!.videoAlphaType != 1)
          // If a fixed-size surface does not yet match the video, the resume is left to
          // onSurfaceChanged once the sizes agree.
          val isValidState = !renderView!!.hasFixedSize() || (surfaceWidth == videoWidth && surfaceHeight == videoHeight)
          if (isValidState) {
            resumeIfPlaying()
          }
        }
      } else {
        // With no video size there is nothing to match, so the resume is tried directly.
        resumeIfPlaying()
      }

      // On the first prepare, targetState is still 0 and resumeIfPlaying does nothing; playback
      // actually starts from applyProperties inside this call.
      onPrepared2(player.duration, videoWidth, videoHeight)
    }
  }

  private val completionListener: IMediaPlayer.OnCompletionListener = IMediaPlayer.OnCompletionListener {
    // Setting both states to the same value keeps resumeIfPlaying idle until setPausedModifier
    // writes targetState again.
    playbackState = 5
    targetState = 5
    onPlaybackCompleted()
  }

  private val infoListener: IMediaPlayer.OnInfoListener = object : IMediaPlayer.OnInfoListener {
    override fun onInfo(player: IMediaPlayer, arg1: Int, arg2: Int): Boolean {
      Log.v(TAG, "OnInfoListener, arg1:$arg1, arg2:$arg2\n")
      when (arg1) {
        703 -> {
          Log.v(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: $arg2\n")
        }
        10002 -> {
          if (player is IKwaiMediaPlayer) {
            Log.d(TAG, "playerId:" + player.playerId + ", after MEDIA_INFO_AUDIO_RENDERING_START, player.getAudioRawLatencySeconds(): " + player.audioRawLatencySeconds + "s\n")
          }
        }
        10001 -> {
          videoRotation = arg2
          Log.v(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: $arg2\n")
          if (renderView != null) renderView!!.setVideoRotation(arg2)
        }
        10103 -> {
          Log.v(TAG, String.format(Locale.US, "MEDIA_INFO_PLAYBACK_STATE_CHANGED, new state: " + arg2 + ", stateStr:" + PlaybackState.STATE_STRING[arg2] + "\n"))
        }
        10105 -> {
          Log.v(TAG, "PlayerPostEvent.MEDIA_INFO_PRELOAD_FINISH, cost: $arg2 ms\n")
        }
      }
      // Every info code, logged or not, is forwarded so onInfo2 can pick out the ones it turns
      // into events.
      onInfo2(arg1, arg2)
      return true
    }
  }

  private val seekCompleteListener: IMediaPlayer.OnSeekCompleteListener = object : IMediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(player: IMediaPlayer) {
      onSeekCompleted()
    }
  }

  private val errorListener: IMediaPlayer.OnErrorListener = object : IMediaPlayer.OnErrorListener {
    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
      Log.v(TAG, "OnErrorListener: what: $what, extra: $extra\n")
      // Both states become -1, which makes canResume false until a new player is opened.
      playbackState = -1
      targetState = -1
      onError2(what, extra)
      return true
    }
  }

  private val bufferingListener: IMediaPlayer.OnBufferingUpdateListener = object : IMediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(player: IMediaPlayer, percent: Int) {
      Log.v(TAG, "onBufferingUpdate, percent: $percent\n")
      bufferPercent = percent
      onBuffering(percent)
    }
  }

  private var progressRunnable: Runnable = object : Runnable {
    override fun run() {
      // The loop ends by not reposting itself; only setPausedModifier(false) posts it again.
      if (!prepared || ended != false || paused != false || pausedByHost!!) return
      val event = Arguments.createMap()
      event.putString("target", id.toString())
      // Positions are converted from milliseconds to seconds; currentTime is left out if no player
      // exists.
      mediaPlayer?.let { event.putDouble("currentTime", it.currentPosition / 1000.0) }
      event.putDouble("playableDuration", playableDuration / 1000.0)
      event.putDouble("seekAvailableDuration", duration / 1000.0)
      eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_PROGRESS.toString(), event)
      mainHandler.postDelayed(this, progressUpdateInterval.roundToInt().toLong())
    }
  }

  class SoLoader(val themedReactContext: ThemedReactContext?) : KsSoLoader {
    override fun loadLibrary(libName: String?) {
      // Native libraries requested by the player SDK are loaded through NativeLibLoader with the
      // React context.
      NativeLibLoader.load(themedReactContext, libName)
    }
  }

  init {
    // The SDK is set up before any player can be created, and the view registers for host pause
    // and resume until destroy removes it.
    initPlayerSdk(themedReactContext)
    themedReactContext.addLifecycleEventListener(this)
  }

  private fun setRenderView(view: TextureRenderView) {
    Log.v(TAG, "setRenderView: width: $width, height: $height\n")
    // The old view is fully detached first: display cleared, callback removed and view removed, so
    // its surface callbacks no longer reach this view.
    if (renderView != null) {
      if (renderView!!.view != null) {
        if (mediaPlayer != null) {
          mediaPlayer!!.setDisplay(null)
        }
        val renderUIView = renderView!!.view
        renderView?.removeRenderCallback(surfaceListener)
        renderView = null
        removeView(renderUIView)
      }
    }
    renderView = view
    renderView?.setAspectRatio(aspectRatio)
    // A size learned from an earlier player is applied at once instead of waiting for a size
    // callback.
    if (videoWidth > 0 && videoHeight > 0) {
      renderView?.setVideoSize(videoWidth, videoHeight)
    }
    val renderUIView = renderView!!.view!!

    // Wrap-content and centered, so the render view sizes itself from the video and aspect ratio
    // inside this frame.
    val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    renderUIView.layoutParams = lp
    addView(renderUIView, -1)
    renderView!!.addRenderCallback(surfaceListener)
    renderView!!.setVideoRotation(videoRotation)
    renderView!!.view?.setOnClickListener {
      // Only an unfinished video can be dismissed by tap; the render view is removed and the
      // player released.
      if (tapForDismiss == true && ended == false) {
        releasePlayer()
        this@KwaiPlayerView.removeView(renderView as TextureRenderView)
      }
    }
  }

  /**
   * The stored uri and alpha flag feed the build data; an IOException from here is caught in
   * openVideo.
   */
  @Throws(IOException::class)
  fun createPlayer2(): IKwaiMediaPlayer? {
    val playerVodData = PlayerVodBuildData()
      .setBizType("KRNPlayerShortVideoNormalUrl")
      .setStartPlayType(2)
      .setNormalUrl(uri, 1)
      .setVideoAlphaType(if (isAlpha) 1 else 0)
    return KpMidVodHlsBuilder(playerVodData).createPlayer()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Reattaching replays the stored source, so the view gets a fresh player and render view.
    setSource(uri, autoPlay, contentType, isNetwork, isCached, isAlpha)
    keepScreenOn = preventSleep ?: false
  }

  override fun onDetachedFromWindow() {
    // Detaching does not release the player; clearing prepared stops the setters and ends the
    // progress loop at its next tick.
    prepared = false
    super.onDetachedFromWindow()
    keepScreenOn = false
  }

  override fun onHostPause() {
    // Only a prepared, user-unpaused video that may not play in the background is paused;
    // pausedByHost also stops the progress loop.
    if (!prepared || paused != false || playInBackground != false) return
    pausedByHost = true
    mediaPlayer?.pause()
  }

  override fun onHostResume() {
    // pausedByHost is cleared on every resume, even when playback is not restarted.
    pausedByHost = false
    if (!prepared || playInBackground != false || paused != false) return
    // Resuming goes through setPausedModifier, which also restarts the progress loop.
    Handler().post { setPausedModifier(false) }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return super.onTouchEvent(event)
  }

  override fun requestLayout() {
    super.requestLayout()
    // After the normal request, a posted pass measures with the current width and height as exact
    // specs and lays out at the current bounds, so the child render view is sized at once.
    this.post {
      Log.v(TAG, "requestLayout: post: width: $width, height: $height\n")
      measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
      )
      layout(left, top, right, bottom)
    }
  }

  object ReleaseCallback : qe5 {
    /**
     * Passed to releaseAsync; the override has an empty body, so the release result is discarded.
     */
    override fun a(qos: KwaiPlayerResultQos?) {}
  }

  fun setFullscreen(newFullscreen: Boolean) {
    Log.v(TAG, "setFullscreen: $newFullscreen\n")
    if (newFullscreen == fullscreen) return
    // The flag changes before the activity check, so without an activity the UI stays as it was
    // while a repeat call with the same value returns early.
    fullscreen = newFullscreen
    val activity = reactContext!!.currentActivity ?: return
    val decorView = activity.window.decorView
    if (fullscreen == true) {
      // API 19 and later also get sticky immersive mode; older levels only hide the status and
      // navigation bars.
      val uiOptions: Int = if (Build.VERSION.SDK_INT >= 19) {
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      } else {
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      }
      eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_FULLSCREEN_WILL_PRESENT.toString(), null)
      if (Build.VERSION.SDK_INT >= 11) {
        decorView.systemUiVisibility = uiOptions
      }
      eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_FULLSCREEN_DID_PRESENT.toString(), null)
    } else {
      eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_FULLSCREEN_WILL_DISMISS.toString(), null)
      if (Build.VERSION.SDK_INT >= 11) {
        decorView.systemUiVisibility = 0
      }
      eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_FULLSCREEN_DID_DISMISS.toString(), null)
    }
  }

  fun setMutedModifier(newMuted: Boolean?) {
    Log.v(TAG, "setMutedModifier: $newMuted\n")
    // Stored before the prepared check so applyProperties can apply it later.
    muted = newMuted
    if (!prepared) return
    mediaPlayer?.setPlayerMute(muted ?: false)
  }

  fun setPausedModifier(newPaused: Boolean?) {
    Log.v(TAG, "setPausedModifier: $newPaused\n")
    paused = newPaused ?: false
    if (!prepared) return
    if (paused == true) {
      // Pausing sets playbackState to 4 directly; resuming leaves playbackState to the player
      // callbacks.
      playbackState = 4
      mediaPlayer?.pause()
    } else {
      mediaPlayer?.start()
      // Removing before posting keeps two progress loops from running at once.
      mainHandler.removeCallbacks(progressRunnable)
      mainHandler.post(progressRunnable)
    }
    // targetState 3 is the value resumeIfPlaying requires, so surface or prepare callbacks only
    // restart a video that is not paused.
    targetState = if (paused == true) 4 else 3
    keepScreenOn = !paused!! && preventSleep == true
  }

  fun setPlayInBackground(newInBackground: Boolean) {
    Log.v(TAG, "setPlayInBackground: $newInBackground\n")
    playInBackground = newInBackground
  }

  fun setPreventsDisplaySleepDuringVideoPlaybackModifier(newPreventSleep: Boolean?) {
    Log.v(TAG, "setPreventsDisplaySleepDuringVideoPlaybackModifier: $newPreventSleep\n")
    preventSleep = newPreventSleep
    if (!prepared) return
    mediaPlayer?.setScreenOnWhilePlaying(preventSleep ?: false)
    keepScreenOn = (preventSleep == true)
  }

  fun setProgressUpdateInterval(newProgressUpdateInterval: Float) {
    Log.v(TAG, "setProgressUpdateInterval: $newProgressUpdateInterval\n")
    // The new interval takes effect when progressRunnable next reschedules itself.
    progressUpdateInterval = newProgressUpdateInterval
  }

  fun setRepeatModifier(newRepeat: Boolean?) {
    Log.v(TAG, "setRepeatModifier: $newRepeat\n")
    repeat = newRepeat
    if (!prepared) return
    mediaPlayer?.setLooping(repeat ?: false)
  }

  @SuppressLint("WrongConstant")
  fun setResizeModeModifier(newResizeMode: String) {
    Log.v(TAG, "setResizeModeModifier: $newResizeMode\n")
    resizeMode = newResizeMode

    if (!prepared) return
    // Any unlisted string leaves the render view's aspect ratio unchanged.
    when (resizeMode) {
      "contain" -> renderView?.setAspectRatio(0)
      "cover" -> renderView?.setAspectRatio(1)
      "stretch" -> renderView?.setAspectRatio(3)
      "" -> renderView?.setAspectRatio(0)
      "sixteenToNine" -> renderView?.setAspectRatio(4)
      "fourToThree" -> renderView?.setAspectRatio(5)
    }

    if (isAlpha) {
      mediaPlayer?.setVideoScalingMode(0)
    }

    invalidate()
  }

  // The pan value itself is not applied; only the current mute state is re-applied.
  fun setStereoPan(newStereoPan: Float) {
    Log.v(TAG, "setStereoPan: $newStereoPan\n")
    setMutedModifier(muted ?: false)
  }

  fun setTapForDismiss(newTapForDismiss: Boolean) {
    Log.v(TAG, "setTapForDismiss: $newTapForDismiss\n")
    tapForDismiss = newTapForDismiss
  }

  fun setVolumeModifier(newVolume: Float) {
    Log.v(TAG, "setVolumeModifier: $newVolume\n")
    volume = newVolume
    // There is no prepared check here, so any existing player is updated at once; a value of 1.5
    // is clamped to 1.0 on both channels.
    mediaPlayer?.setVolume(min(newVolume, 1.0f), min(volume, 1.0f))
  }

  /**
   * This does nothing when no player exists. It marks the view ended so the progress
   * loop cannot run on a released player. It also removes the render callback, so a new surface is
   * not seen until setRenderView attaches a fresh view.
   */
  fun releasePlayer() {
    if (mediaPlayer != null) {
      playbackState = 0
      mainHandler.removeCallbacks(progressRunnable)
      renderView?.removeRenderCallback(surfaceListener)
      ended = true
      playbackState = 0
      targetState = 0
      // The field is nulled right after the async release, so repeat calls do nothing.
      mediaPlayer?.releaseAsync(ReleaseCallback)
      mediaPlayer = null
    }
  }

  fun resumeIfPlaying() {
    // Calls start only when the target is play and the player is past the states canResume
    // rejects.
    if (targetState == 3 && canResume()) {
      mediaPlayer?.start()
    }
  }

  fun onInfo2(arg1: Int, arg2: Int) {
    Log.v(TAG, "onInfo: what: $arg1, extra: $arg2\n")
    val event: WritableMap = Arguments.createMap()
    event.putString("target", this.id.toString())
    // Only these three codes emit events; for any other code the built map is dropped.
    when (arg1) {
      701 -> {
        eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_STALLED.toString(), event)
      }
      702 -> {
        eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_RESUME.toString(), event)
      }
      3 -> {
        // An empty string is sent when there is no player or stats.
        event.putString("qos", mediaPlayer?.vodStatJson ?: "")
        eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_READY_FOR_DISPLAY.toString(), event)
        requestLayout()
      }
    }
  }

  fun onPrepared2(duration: Long, videoWidth: Int, videoHeight: Int) {
    Log.v(TAG, "onPrepare: duration: $duration, videoWidth: $videoWidth, videoHeight: $videoHeight\n")
    prepared = true
    this.duration = duration
    val naturalSize: WritableMap = Arguments.createMap()
    naturalSize.putInt("width", videoWidth)
    naturalSize.putInt("height", videoHeight)
    // Equal sides count as portrait: 1920x1080 is landscape and 1080x1080 is portrait.
    naturalSize.putString("orientation", if (videoWidth > videoHeight) "landscape" else "portrait")

    val event: WritableMap = Arguments.createMap()
    // A duration of 15300 ms is sent as 15.3.
    event.putDouble("duration", this.duration / 1000.0)
    mediaPlayer?.let { event.putDouble("currentTime", it.currentPosition / 1000.0) }
    event.putMap("naturalSize", naturalSize)
    event.putString("target", this.id.toString())
    eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_LOAD.toString(), event)
    // Called after prepared is true, so each setter pushes its stored value to the player.
    applyProperties()
  }

  fun destroy() {
    prepared = false
    // prepared is cleared before the release, and fullscreen is exited while reactContext is still
    // set, because setFullscreen needs it.
    releasePlayer()
    removeView(renderView as TextureRenderView)
    if (fullscreen == true) {
      setFullscreen(false)
    }
    if (reactContext != null) {
      reactContext!!.removeLifecycleEventListener(this)
      reactContext = null
    }
  }

  fun onBuffering(bufferingPos: Int) {
    Log.v(TAG, "onBuffering: bufferedPosition: $bufferingPos\n")
    // With a 20000 ms duration at 35 percent, playableDuration is 7000 ms; before prepare,
    // duration is 0 and so is the result.
    playableDuration = (duration * bufferingPos / 100.0).roundToInt()
  }

  fun onError2(what: Int, extra: Int) {
    Log.v(TAG, "onError: what: $what, extra: $extra\n")
    val eventError: WritableMap = Arguments.createMap()
    // The player's raw codes are passed on unchanged under the error key.
    eventError.putInt("what", what)
    eventError.putInt("extra", extra)

    val event: WritableMap = Arguments.createMap()
    event.putString("target", this.id.toString())
    event.putMap("error", eventError)
    eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_ERROR.toString(), event)
  }

  fun applyProperties() {
    setResizeModeModifier(resizeMode)
    setRepeatModifier(repeat)
    // This is the call that starts playback after prepare, unless paused is true.
    setPausedModifier(paused)
    setMutedModifier(muted)
    setVolumeModifier(volume)
    setPreventsDisplaySleepDuringVideoPlaybackModifier(preventSleep)
    setProgressUpdateInterval(progressUpdateInterval)
  }

  fun setSource(srcUri: String, autoPlay: Boolean, type: String, isNetwork: Boolean, isCached: Boolean, isAlpha: Boolean) {
    uri = srcUri
    this.autoPlay = autoPlay
    contentType = type
    this.isNetwork = isNetwork
    this.isCached = isCached
    this.isAlpha = isAlpha
    // Resetting prepared and timing first keeps setters and the progress loop off the outgoing
    // player.
    prepared = false
    duration = 0L
    playableDuration = 0
    releasePlayer()
    val renderView = TextureRenderView(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      renderView.setOpaque(!this.isAlpha)
      Log.v(TAG, "set render view is opaque: " + renderView.isOpaque + "\n")
    }
    // The player is not opened here; openVideo runs when this new view's surface is created.
    setRenderView(renderView)

    val src = Arguments.createMap()
    src.putString("uri", srcUri)
    src.putString("type", type)
    src.putBoolean("isNetwork", isNetwork)

    val event = Arguments.createMap()
    event.putString("target", id.toString())
    event.putMap("source", src)
    eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_LOAD_START.toString(), event)
    // Cleared last because releasePlayer set it to true.
    ended = false
  }

  fun seekTo(msec: Long) {
    // Seeks before prepare are ignored, and seekPosition is not recorded for them.
    if (!prepared) return
    seekPosition = msec
    mediaPlayer?.let { it.seekTo(msec) }
    // With a 30000 ms duration, seeking to 10000 after the end clears ended, so the progress loop
    // can run again once it is next posted.
    if (ended == true && duration != 0L && msec < duration) ended = false
  }

  fun initPlayerSdk(context: ThemedReactContext?) {
    if (soLoaderInitialized) return
    KpMid.init(context)
    // The loader is registered before the config init, so native loads during init go through
    // NativeLibLoader.
    KsMediaPlayerInitConfig.setSoLoader(SoLoader(context))
    KsMediaPlayerInitConfig.init(context)
    soLoaderInitialized = true
  }

  fun onPlaybackCompleted() {
    // Setting ended stops the progress loop at its next tick.
    ended = true
    val event: WritableMap = Arguments.createMap()
    event.putString("target", this.id.toString())
    event.putString("qos", mediaPlayer?.vodStatJson ?: "")
    eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_END.toString(), event)
    // Only an explicit false turns the screen-on flag off; a null repeat leaves it unchanged.
    if (repeat == false) keepScreenOn = false
  }

  fun onSeekCompleted() {
    val event: WritableMap = Arguments.createMap()
    event.putString("target", this.id.toString())
    // If there is no player, currentTime is sent as 0.
    event.putDouble("currentTime", (mediaPlayer?.currentPosition ?: 0L) / 1000.0)
    event.putDouble("seekTime", seekPosition / 1000.0)
    event.putString("qos", mediaPlayer?.vodStatJson ?: "")
    eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_SEEK.toString(), event)
    seekPosition = 0L
  }

  /**
   * 打开视频，初始化播放器等操作
   */
  @SuppressLint("WrongConstant")
  fun openVideo() {
    // Both a source and a live surface are required; the surface-created callback calls this again
    // once one exists.
    if (uri == "" || surface == null) return
    releasePlayer()
    try {
      // 获取播放器
      mediaPlayer = createPlayer2()

      // Listeners are registered before prepareAsync, so prepare, size and error callbacks cannot
      // be missed.
      mediaPlayer!!.setOnPreparedListener(preparedListener)
      mediaPlayer!!.setOnVideoSizeChangedListener(videoSizeListener)
      mediaPlayer!!.setOnCompletionListener(completionListener)
      mediaPlayer!!.setOnErrorListener(errorListener)
      mediaPlayer!!.setOnInfoListener(infoListener)
      mediaPlayer!!.setOnSeekCompleteListener(seekCompleteListener)
      mediaPlayer!!.setOnBufferingUpdateListener(bufferingListener)
      surface!!.bindPlayer(mediaPlayer)

      mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
      mediaPlayer!!.setScreenOnWhilePlaying(true)

      // 准备播放
      mediaPlayer!!.prepareAsync()

      mediaPlayer!!.aspectAwesomeCache.setAwesomeCacheCallback(object : AwesomeCacheCallback {
        override fun onSessionProgress(acCallBackInfo: AcCallBackInfo) {}
        override fun onDownloadFinish(acCallBackInfo: AcCallBackInfo) {
          val videoCdnStat = Arguments.createMap()
          videoCdnStat.putString("cdnStatJson", acCallBackInfo.cdnStatJson)
          videoCdnStat.putString("target", id.toString())
          eventEmitter.receiveEvent(id, KwaiPlayerConsts.Events.EVENT_VIDEO_CDN_STAT_JSON.toString(), videoCdnStat)
        }
      })

      // Reached only if every call above succeeded; this is one of the states canResume rejects.
      playbackState = 1
    } catch (ex: IOException) {
      Log.e(TAG, "Unable to open content: " + uri + "\n")
      playbackState = -1
      targetState = -1
      // Failures are reported as what 1 and extra 0 through the same path as player errors;
      // mediaPlayer may still be null if createPlayer2 threw.
      errorListener.onError(mediaPlayer, 1, 0)
    } catch (ex: IllegalArgumentException) {
      Log.e(TAG, "Unable to open content: " + uri + "\n")
      playbackState = -1
      targetState = -1
      errorListener.onError(mediaPlayer, 1, 0)
    }
  }

  fun canResume(): Boolean {
    // States 0 and 1 mean no player or one still preparing, and -1 follows an error; all three
    // block a start.
    return !(mediaPlayer == null || playbackState == -1 || playbackState == 0 || playbackState == 1)
  }

  companion object {
    private val TAG: String = KwaiPlayerView::class.java.name
  }
}
