/*
 * Builds one swipeable item that shows a template video with its author, description, duration,
 * material and use counts, and like state, all read from e. It also wires tap, double-tap and
 * horizontal-slide gestures to pause or resume, a like burst, going back, or opening the author
 * profile. The player is loaded in S and U and torn down in T, V and onDestroyView, while onResume
 * and onPause go through playVideo and pauseVideo, which act only when canPlay holds. Likes from
 * the button and from the double-tap panel both go through updateLikeStatus, which sends the
 * request at once or waits for a login event. The liked field is changed only after a successful
 * like response.
 */
package com.kwai.videoeditor.vega.slideplay

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.library.groot.framework.viewitem.GrootViewItem
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import com.kwai.videoeditor.vega.model.TemplateData
import com.kwai.videoeditor.vega.videoplayer.KwaiVideoPlayerView
import com.kwai.videoeditor.vega.videoplayer.VideoOpenType

import unnamed.AbTestConfig
import unnamed.ActionLogger
import unnamed.AppGlobals
import unnamed.DoubleTapListener
import unnamed.ErrorReporter
import unnamed.EventBus
import unnamed.ExposureReporter
import unnamed.FormatUtils
import unnamed.LikeChangeListener
import unnamed.LikeGuideTracker
import unnamed.LoginEvent
import unnamed.OnPreparedListener
import unnamed.PermissionRequestListener
import unnamed.PermissionTipsManager
import unnamed.PreferenceStore
import unnamed.SlideGestureListener
import unnamed.ToastUtils
import unnamed.UserProfileRouter
import unnamed.VideoPlaybackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer

class SlidePlayFragment : GrootViewItem<TemplateData>(), OnPreparedListener,
    VideoPlaybackListener {
    /**
     * Preference key that showGuidePanel sets to true, so the guide is shown at most once for a
     * given preference store.
     */
    private val guideShownKey = "GUIDE_SHOWN"
    /**
     * Last confirmed like state. The like button is reset to this value when a request fails or
     * when the requested state does not differ from it.
     */
    private var liked: Boolean = false

    private var playerView: KwaiVideoPlayerView? = null
    private var durationView: TextView? = null
    private var guideContainer: FrameLayout? = null
    private var useButton: MvUseButton? = null
    private var likeButton: LikeButton? = null
    private var likeLottiePanel: LikeLottiePanel? = null
    private var shareButton: ShareButton? = null
    private var likeCountView: TextView? = null
    /**
     * Subscription that waits for a login before sending a like. It is replaced and disposed in
     * updateLikeStatus and disposed in onDestroyView.
     */
    private var loginDisposable: Disposable? = null
    /**
     * In-flight like request. Each new request disposes the previous one, so only the latest
     * response updates the views.
     */
    private var likeDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.slide_play_item_content, container, false)
    }

    /**
     * The player and both subscriptions are released before the superclass tears down the view, so
     * no callback reaches views that are being destroyed.
     */
    override fun onDestroyView() {
        releasePlayer()
        disposeSubscription(likeDisposable)
        disposeSubscription(loginDisposable)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * Loads the video only if the player is not yet initialized (see loadVideo) and marks the use
     * button as not visible; playVideo later marks it visible.
     */
    override fun S() {
        super.S()
        playerView?.hidePlayButton()
        loadVideo()
        useButton?.setVisibleToUser(false)
    }

    /**
     * Drops the guide overlay and releases the player, then pauses the use-button animation with
     * false, while pauseVideo passes true.
     */
    override fun T() {
        super.T()
        removeGuidePanel()
        releasePlayer()
        useButton?.pauseAnimation(false)
    }

    /**
     * Same three steps as S.
     */
    public override fun U() {
        super.U()
        playerView?.hidePlayButton()
        loadVideo()
        useButton?.setVisibleToUser(false)

    }

    /**
     * Same teardown steps as T.
     */
    public override fun V() {
        super.V()
        removeGuidePanel()
        releasePlayer()
        useButton?.pauseAnimation(false)
    }

    /**
     * Called once loadVideo has registered this fragment as the prepared listener. It replaces the
     * zero-length placeholder that onViewCreated writes.
     */
    override fun onPrepared() {
        durationView?.text = String.format(getString(R.string.duration), FormatUtils.formatDuration(getVideoDuration()))
    }

    override fun onResume() {
        super.onResume()
        playVideo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners below close over this snapshot, while later methods read e again. A null
        // value is only reported, with a flag for whether state is being restored, and binding
        // continues with null-safe defaults.
        val data = e
        if (data == null) {
            ExposureReporter.reportDataMissing(savedInstanceState != null)
        }
        val touchContainer = view.findViewById<SlidePlayItemGesture>(R.id.slide_play_item_container)
        // A single tap toggles playback: if the player reports ready it pauses, otherwise it
        // resumes, and the action is reported before it runs.
        touchContainer.setClickListener(View.OnClickListener {
            playerView?.run {
                if (isReady()) {
                    ExposureReporter.reportAction(data, "pause")
                    pause()
                } else {
                    ExposureReporter.reportAction(data, "play")
                    resume()
                }
            }
        })
        touchContainer.setDoubleTapListener(object : DoubleTapListener {
            override fun onDoubleTap(motionEvent: MotionEvent) {
                likeLottiePanel?.playAtTouch(motionEvent)
            }
        })
        touchContainer.setSlideListener(object : SlideGestureListener {
            // A quarter of the screen width, or -1 without a context
            override fun getSlideThreshold(): Float = context?.let {
                // For example, a 1080-pixel-wide screen gives a threshold of 270.
                FormatUtils.getScreenWidth(it) * 0.25f
            } ?: -1.0f

            // A left-to-right slide goes back through the host activity. Any other direction opens
            // the author profile, but only when both a user id and a context exist.
            override fun onSlide(slideDirection: SlideDirection, distance: Float) {
                if (slideDirection == SlideDirection.LEFT_TO_RIGHT) {
                    if (context != null && context is Activity) {
                        (context as Activity).onBackPressed()
                    }
                } else {
                    data?.user?.userId?.run {
                        context?.apply {
                            ExposureReporter.reportEnterProfile(data, "slide")
                            UserProfileRouter.openProfile(this, this@run)
                        }
                    }
                }
            }
        })
        guideContainer = view.findViewById(R.id.slide_play_guide_container)
        if (shouldShowGuide()) {
            showGuidePanel()
        }
        // When logged out, the item shows as not liked even if the data says otherwise.
        liked = AppGlobals.isLoggedIn() && (data?.likeStatus ?: false)
        playerView = view.findViewById(R.id.player_view)
        playerView?.loadCover(data?.coverUrl())
        FormatUtils.setBoldTextView(view, R.id.mv_author_nickname, data?.user?.nickName)

        // The split layout shows the name and the description in separate views and hides the
        // combined one. Otherwise both go into a single line joined by " | ".
        if (AbTestConfig.useSplitDescription()) {
            view.findViewById<View>(R.id.mv_description_container)?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.mv_description)?.visibility = View.GONE
            FormatUtils.setBoldTextView(view, R.id.mv_description_name, data?.name.toString())
            FormatUtils.setBoldTextView(view, R.id.mv_sub_description, data?.templateBean?.description.toString())
        }else {
            FormatUtils.setBoldTextView(
                view, R.id.mv_description,
                data?.name.toString() + " | " + data?.templateBean?.description
            )
        }

        durationView = view.findViewById(R.id.mv_duration)
        // Placeholder showing a duration of zero until onPrepared supplies the real one.
        durationView?.text = String.format(getString(R.string.duration), FormatUtils.formatDuration(0))
        view.findViewById<TextView>(R.id.mv_material_count).text = String.format(getString(R.string.materials_count),
            data?.templateBean?.materialCount
        )
        // The feature panel is shown only when hasTextFeature returns exactly true; a null e hides
        // it.
        if (data?.hasTextFeature() == true) {
            view.findViewById<View>(R.id.mv_feature_panel).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.mv_feature_panel).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.mv_use_count).text = String.format(
            getString(R.string.use_count),
            FormatUtils.formatCount(data?.templateBean?.useCount ?: 0L)
        )
        val authorAvatarPanel = view.findViewById<View>(R.id.mv_author_avatar_panel)
        val userId = data?.user?.userId
        // Without a user id, the avatar panel is hidden and the nickname gets no click handler.
        if (userId == null) {
            authorAvatarPanel.visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.mv_author_nickname).setOnClickListener {
                openAuthorProfile("author_name")
            }
            authorAvatarPanel.setOnClickListener {
                openAuthorProfile("author_icon")
            }
            val authorAvatar = view.findViewById<ImageView>(R.id.mv_author_avatar)
            // Loads the first icon URL, cropped to a circle. The placeholder stays when the list
            // is null or empty.
            Glide.with(this)
                .load(data?.user?.iconUrlList?.firstOrNull())
                .placeholder(R.drawable.slide_play_avatar_bg)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(authorAvatar)
        }
        likeCountView = view.findViewById(R.id.mv_like_count)
        likeCountView?.text = FormatUtils.formatCount(data?.likeCount)
        likeCountView?.paint?.isFakeBoldText = true
        useButton = view.findViewById(R.id.btn_mv_use)
        // The video pauses while permission is being requested and resumes whether permission is
        // granted or denied.
        useButton?.setPermissionRequestListener(object : PermissionRequestListener {
            override fun onPermissionRequested() {
                pauseVideo()
            }

            override fun onPermissionGranted() {
                playVideo()
            }

            override fun onPermissionDenied() {
                playVideo()
            }
        })
        useButton?.bindUseClick(data, P())
        likeButton = view.findViewById(R.id.btn_mv_like_lottie)
        likeButton?.setLikeStatus(liked)
        likeButton?.setLikeListener(object : LikeChangeListener {
            // When logged in and liking, plays the centre burst, then reports with source "button"
            // and goes through updateLikeStatus. It returns true only when logged out.
            override fun onLikeChange(isLiked: Boolean): Boolean {
                if (AppGlobals.isLoggedIn() && isLiked) {
                    likeLottiePanel?.playAtCenter()
                }
                ExposureReporter.reportLike(isLiked, data, "button")
                updateLikeStatus(isLiked)
                return !AppGlobals.isLoggedIn()
            }
        })
        likeLottiePanel = view.findViewById(R.id.like_lottie)
        likeLottiePanel?.setLikeListener(object : LikeChangeListener {
            // Mirror of the button listener, reporting "double_click". A logged-in like also sets
            // the button to liked, so both controls agree.
            override fun onLikeChange(isLiked: Boolean): Boolean {
                if (AppGlobals.isLoggedIn() && isLiked) {
                    likeButton?.like()
                }
                ExposureReporter.reportLike(isLiked, data, "double_click")
                updateLikeStatus(isLiked)
                return !AppGlobals.isLoggedIn()
            }
        })
        shareButton = view.findViewById(R.id.btn_mv_share)
        shareButton?.setTemplateData(data)
        if (AbTestConfig.isShareHidden()) {
            shareButton?.visibility = View.GONE
        }
    }

    fun pauseVideo() {
        if (canPlay()) {
            playerView?.pause()
            useButton?.pauseAnimation(true)
        }
    }

    /**
     * pauseVideo and playVideo act only when this returns true.
     */
    fun canPlay(): Boolean = g || h

    /**
     * While permission tips are shown, the player is not resumed, but the use button is still
     * marked visible.
     */
    fun playVideo() {
        val activity = activity ?: return
        if (canPlay()) {
            if (!PermissionTipsManager.isPermissionTipsShown(activity)) {
                playerView?.resume()
            }
            useButton?.setVisibleToUser(true)
        }
    }

    /**
     * Returns 0 when there is no player view.
     */
    fun getVideoDuration(): Long = playerView?.duration ?: 0

    override fun q() {
        ActionLogger.logAction(e, ActionType.ACT_FINISH_VIEW)
    }

    /**
     * Opens the profile and reports the given source, which is "author_name" or "author_icon". It
     * does nothing without a context or a user id.
     */
    fun openAuthorProfile(action: String) {
        val context = context ?: return
        e?.user?.userId?.let { userId ->
            UserProfileRouter.openProfile(context, userId)
            ExposureReporter.reportEnterProfile(e, action)
        }
    }

    fun shouldShowGuide(): Boolean = !PreferenceStore.instance.getBoolean(guideShownKey, false)

    /**
     * The shown flag is stored before the layout is inflated. The panel's own click removes it
     * again.
     */
    fun showGuidePanel() {
        guideContainer?.also {
            PreferenceStore.instance.putBoolean(guideShownKey, true)
            View.inflate(context, R.layout.slide_play_guide, it)
            val panel = it.findViewById<LinearLayout>(R.id.slide_guide_panel)
            val hint = panel.findViewById<TextView>(R.id.slide_guide_hint)
            hint.paint.isFakeBoldText = true
            val lottieAnimationView = panel.findViewById<LottieAnimationView>(R.id.slide_guide_lottie)
            lottieAnimationView.playAnimation()
            panel.setOnClickListener {
                removeGuidePanel()
            }
        }
    }

    /**
     * Once the panel is removed, a later lookup returns null, so repeated calls do nothing.
     */
    fun removeGuidePanel() {
        guideContainer?.also { container ->
            val panel = container.findViewById<LinearLayout>(R.id.slide_guide_panel)
            panel?.apply {
                setOnClickListener(null)
                container.removeView(this)
                val lottieAnimationView = panel.findViewById<LottieAnimationView>(R.id.slide_guide_lottie)
                lottieAnimationView.pauseAnimation()
            }
        }
    }

    override fun onPaused(position: Int, eventProgress: Int) {
        ExposureReporter.reportAction(e, "pause", "$position")
    }

    override fun onPlayStarted(position: Int, eventProgress: Int) {
        ExposureReporter.reportAction(e, "play", "$position")
    }

    override fun onVideoShown() {
        ExposureReporter.reportShow(e)
    }

    override fun onProgress(position: Int, duration: Long, ticksInPosition: Long, progress: Long) {
        ActionLogger.logProgress(e, duration)
        ExposureReporter.reportProgress(
            e,
            position,
            duration,
            ticksInPosition,
            progress,
            P()
        )
    }

    /**
     * Does nothing when detached. A change from liked with a known id first cancels any pending
     * login wait, then sends at once if logged in or waits for a login. If there is no id or no
     * change, the button is reset to liked.
     */
    private fun updateLikeStatus(isLiked: Boolean) {
        if (context == null) {
            return
        }
        if (e?.id != null && isLiked != liked) {
            disposeSubscription(loginDisposable)
            if (AppGlobals.isLoggedIn()) {
                sendLikeRequest(isLiked, true)
            } else {
                AbTestConfig.trackLoginGuide("4")
                // Send the like once the user has logged in
                loginDisposable = EventBus.observeLogin()
                    .subscribe(
                        Consumer<LoginEvent> { loginEvent ->
                            if (loginEvent.action == "action_login_success") {
                                // Passing false makes the success path play the burst and set the
                                // button itself, because onLikeChange skipped both while logged
                                // out.
                                sendLikeRequest(isLiked, false)
                                loginDisposable?.dispose()
                            } else {
                                // Any other login action ends the wait without sending.
                                loginDisposable?.dispose()
                            }
                        },
                        ErrorReporter.errorHandler("", 298)
                    )
            }
        } else {
            likeButton?.setLikeStatus(liked)
        }
    }

    /**
     * Sends the like on an io thread and handles the result on the main thread. liked, e's
     * likeStatus and likeCount, and the count text change only when the response reports success.
     */
    private fun sendLikeRequest(isLiked: Boolean, shouldPlayAnimation: Boolean) {
        e?.run {
            id?.run {
                if (isLiked) {
                    // Starts the use-button animation as soon as a like is sent, before any
                    // response.
                    useButton?.playLottieAnimation(false)
                }
                disposeSubscription(likeDisposable)
                likeDisposable = TemplateRetrofit.service
                    .likeTemplate("no-cache", mapOf(
                        "templateId" to this,
                        "likeStatus" to isLiked
                    ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(
                        Consumer<Throwable> {
                            // The error is reported and the button is reset to the last confirmed
                            // state; the error handler passed to subscribe also receives it.
                            ErrorReporter.report("", 322, it)
                            likeButton?.setLikeStatus(liked)
                        })
                    .subscribe(
                        Consumer<LikeResult> {
                            if (it.isSuccess) {
                                liked = isLiked
                                if (isLiked) {
                                    // When true, the sender already played the animation in
                                    // onLikeChange, so it is played here only for likes sent after
                                    // a login.
                                    if (!shouldPlayAnimation) {
                                        likeLottiePanel?.playAtCenter()
                                        likeButton?.like()
                                    }
                                    // Each successful like shows the like guide dialog and records
                                    // that it was shown.
                                    LikeGuideDialog.show(childFragmentManager)
                                    LikeGuideTracker.trackShown()
                                } else {
                                    likeButton?.setLikeStatus(isLiked)
                                }
                                e?.apply {
                                    // A null count becomes 1 when liking and 0 when unliking. A
                                    // count of 5 becomes 6 or 4.
                                    likeCount = if (isLiked) (likeCount ?: 0L) + 1 else (likeCount
                                        ?: 1L) - 1
                                }
                                e?.likeStatus = liked
                                likeCountView?.text = FormatUtils.formatCount(e?.likeCount)
                            } else {
                                likeButton?.setLikeStatus(liked)
                                ToastUtils.showToast(R.string.like_network_error)
                            }
                        },
                        ErrorReporter.errorHandler("", 323)
                    )
            }
        }
    }

    /**
     * Skips null and already-disposed subscriptions.
     */
    private fun disposeSubscription(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Listeners are detached around stop and release, so no prepared or playback callback is
     * attached once the player is released.
     */
    private fun releasePlayer() {
        playerView?.onPreparedListener = null
        playerView?.stop()
        playerView?.release()
        playerView?.videoListener = null
    }

    /**
     * Returns early without a player view or when it is already initialized. Playback also needs
     * e, its videoUrl and a context. The playback listener is set before play and the prepared
     * listener after it.
     */
    private fun loadVideo() {
        if (playerView == null) {
            return
        }
        if (playerView?.initialized == true) {
            return
        }
        e?.run {
            videoUrl?.run {
                val urlList = mutableListOf<String>().apply {
                    add(this@run)
                }
                context?.apply {
                    playerView?.videoListener = this@SlidePlayFragment
                    playerView?.play(applicationContext, e, VideoOpenType.SLIDE)
                    playerView?.onPreparedListener = this@SlidePlayFragment
                }
            }
        }
    }
}
