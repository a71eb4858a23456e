/*
 * Full-screen video view that draws a PlayerController's output onto a TextureView it creates
 * inside a container. The view passes itself as all five of the controller's listeners, so
 * preparation, info, size, buffering and error callbacks all return here. A call to startPlayback
 * sets `initialized`, adds a fresh TextureView and waits for its surface, then hands that surface
 * to the controller and prepares the video. Once preparation finishes, playback resumes; rendering
 * start hides the cover, and size changes fit the texture to the screen. `resetPlayer` and
 * `release` undo this, and `release` first reports play count and elapsed time through
 * `videoListener`.
 */
package com.kwai.videoeditor.vega.videoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.kwai.videoeditor.R

import unnamed.ErrorListener
import unnamed.EventListener2
import unnamed.OnBufferingListener
import unnamed.OnPreparedListener
import unnamed.OnVideoSizeChangedListener
import unnamed.PlayerController
import unnamed.ScreenUtils
import unnamed.VideoData
import unnamed.VideoPlaybackListener

class KwaiVideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle),
    OnPreparedListener,
    ErrorListener,
    EventListener2,
    OnVideoSizeChangedListener,
    OnBufferingListener {
    /**
     * Each error installs a new retry handler on the refresh button. The handler reuses the stored
     * `videoData` and `openType`, falling back to CLICK when no type was stored. It calls
     * `resetPlayer` before `startPlayback` because `startPlayback` returns at once while
     * `initialized` is still true.
     */
    override fun onError(what: Int, extra: Int) {
        resetPlayer()
        playErrorView.visibility = View.VISIBLE
        findViewById<TextView>(R.id.network_error_title).paint.isFakeBoldText = true
        videoListener?.onPlayError(what, extra)
        refreshButton.paint.isFakeBoldText = true
        refreshButton.setOnClickListener {
            videoData?.let {
                val type = openType ?: VideoOpenType.CLICK
                videoListener?.onRetry(what, extra)
                resetPlayer()
                startPlayback(context, it, type)
                playErrorView.visibility = View.GONE
            }
        }
    }

    private val cover by lazy { findViewById<ImageView>(R.id.mv_cover_fullscreen) }

    private val playErrorView by lazy { findViewById<View>(R.id.slide_play_error_view) }

    private val playerContainer by lazy { findViewById<FrameLayout>(R.id.player_container) }

    private val refreshButton by lazy { findViewById<TextView>(R.id.btn_refresh) }

    private val playButton by lazy { findViewById<ImageView>(R.id.btn_video_play) }

    /**
     * The same view instance fills all five listener slots.
     */
    private var playbackHelper: PlayerController = PlayerController(this, this, this, this, this)

    var onPreparedListener: OnPreparedListener? = null

    var videoListener: VideoPlaybackListener? = null

    private var textureView: TextureView? = null

    private var surface: Surface? = null

    private var videoData: VideoData? = null

    private var openType: VideoOpenType? = null

    //for statistics
    private var startTime: Long = System.currentTimeMillis()

    /**
     * Set by `startPlayback` and cleared by `resetPlayer` or by surface destruction; while true,
     * further `startPlayback` calls do nothing.
     */
    var initialized = false

    /**
     * Starts at 1 for each playback and rises once per 10101 info event; it is the count sent by
     * `reportStats`.
     */
    private var playCount: Int = 1

    val duration: Long
        get() = playbackHelper.getDuration()

    val progress: Long
        get() = playbackHelper.getProgress()

    fun hideCoverAndError() {
        // Runs on video rendering start, so the play count restarts at 1 there as well.
        playCount = 1
        cover.visibility = View.GONE
        playErrorView.visibility = View.GONE
    }

    fun hidePlayButton() {
        playButton.visibility = View.GONE
    }

    fun pause() {
        playbackHelper.pause()
        playButton.visibility = View.VISIBLE
    }

    fun resume() {
        playbackHelper.resume()
        playButton.visibility = View.GONE
    }

    fun release() {
        cover.visibility = View.VISIBLE
        // Stats must be sent before `videoListener` is cleared on the next lines, or they would
        // have no receiver.
        reportStats()
        this.onPreparedListener = null
        this.videoListener = null
        resetPlayer()
    }

    fun resetPlayer() {
        playButton.visibility = View.GONE
        if (!initialized) {
            playbackHelper.release()
        }
        textureView?.let {
            playerContainer.removeView(it)
        }
        textureView?.surfaceTextureListener = null
        textureView = null
        initialized = false
    }

    fun stop() {
        playbackHelper.stop()
    }

    override fun onPrepared() {
        // The start time is reset only when the controller reports it is not yet ready.
        if (!playbackHelper.isReady()) {
            resetStartTime()
        }
        playbackHelper.resume()
        playButton.visibility = View.GONE
        this.onPreparedListener?.onPrepared()
    }
    fun resetStartTime(){
        startTime = System.currentTimeMillis()
    }

    fun onPlaybackStarted() {
        this.videoListener?.onPlaybackStarted()
        playCount++
    }

    fun isReady(): Boolean {
        return playbackHelper.isReady()
    }

    fun reportStats() {
        // Elapsed time and duration are sent in whole seconds by integer division, for example
        // 90,999 ms becomes 90. Progress is passed unconverted.
        val dt = (System.currentTimeMillis() - startTime)
        videoListener?.onPlayStats(playCount, dt / 1000, playbackHelper.getDuration() / 1000, playbackHelper.getProgress())
    }

    fun loadCover(url: String?) {
        // A null URL leaves the current cover image unchanged.
        if (url != null)
            Glide.with(context).load(url).into(cover)
    }

    fun play(context: Context, data: VideoData, type: VideoOpenType) {
        startPlayback(context, data, type)
    }

    /**
     * Preparation cannot happen here, because the TextureView has no surface until it is attached
     * and laid out. The passed data and type are captured by `onSurfaceTextureAvailable`, which
     * does the preparing.
     */
    fun startPlayback(context: Context, data: VideoData, type: VideoOpenType) {
        if (initialized) {
            return
        }
        playCount = 1
        videoData = data
        openType = type
        initialized = true
        // Any view left from an earlier run is removed first, so the container holds at most one
        // TextureView.
        textureView?.let {
            playerContainer.removeView(it)
        }
        textureView = TextureView(context)
        textureView!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        playerContainer.addView(textureView)
        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Clearing the flag lets a later `startPlayback` build a new surface. Returning
                // true lets the TextureView release the SurfaceTexture itself.
                initialized = false
                playbackHelper.release()
                return true
            }

            override fun onSurfaceTextureAvailable(
                surfacetexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                surface = Surface(surfacetexture)
                playbackHelper.setSurface(surface)
                playbackHelper.prepare(context, data, type)
            }

        }
    }

    override fun onInfo(what: Int, extra: Int) {
        // 10101 and 10208 are player-specific info codes
        when (what) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> hideCoverAndError()
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> onBufferingStart()
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> onBufferingEnd()
            // Codes 10101 and 10208 are not MediaPlayer constants; they only trigger the play
            // count and `onPlayerEvent` respectively.
            10101 -> onPlaybackStarted()
            10208 -> videoListener?.onPlayerEvent()
        }
    }

    fun onBufferingStart() {
    }

    fun onBufferingEnd() {
    }

    override fun onStatusChanged(status: Int) {
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio. For example, on a 1080x2340
     * screen (ratio 0.4615), a 1920x1080 video (wh 1.778) is wider, so it gets width 1080 and
     * height 607. A 1080x2520 video (wh 0.4286) is narrower, so it gets height 2340 and width
     * 1002.
     */
    override fun onVideoSizeChanged(width: Int, height: Int, sarNum: Int, sarDen: Int) {
        val sh = ScreenUtils.getScreenHeight(context)
        val sw = ScreenUtils.getScreenWidth(context)
        val layoutParams : FrameLayout.LayoutParams
        val wh = width.toFloat() / height.toFloat()

        if (wh > (sw.toFloat() / sh.toFloat())) {
            layoutParams = FrameLayout.LayoutParams(sw, (sw.toFloat() / wh).toInt()).apply {
                gravity = Gravity.CENTER
            }
        } else {
            layoutParams = FrameLayout.LayoutParams((sh.toFloat() * wh).toInt(), sh).apply {
                gravity = Gravity.CENTER
            }
        }

        // If no TextureView exists, the computed size is discarded.
        if (textureView != null)
            textureView!!.layoutParams = layoutParams
    }

}
