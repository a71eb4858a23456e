/*
 * Shows a centered dialog that cannot be cancelled and that previews a template: a title, content
 * text, a looping video over a cover image, a tips or use-count label, a positive button and a
 * close button. The create method packs the values into the arguments. onViewCreated binds the
 * views, reads the arguments back, and then refreshViews fills in the layout chosen by the dialog
 * style from AppInfoManager. The video player is built only after the TextureView's surface
 * exists, and it is stopped and released when that surface is destroyed; onPause and onResume
 * pause and restart it in between. Player events drive the status of the error layout, and a
 * positive tap is passed on through the activity-scoped TemplateDialogViewModel and analytics
 * events.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.kwai.video.ksvodplayerkit.KSVodPlayerBuilder
import com.kwai.videoeditor.ui.mainDialogStrategy.TemplateDialogViewModel
import com.kwai.videoeditor.widget.DialogDefaultErrorLayout
import com.zone.max.R

import java.io.IOException

class TemplateDialogFragment : BaseDialogFragment2() {

    lateinit var ttViewFrame: FrameLayout
    lateinit var imCover: ImageView
    lateinit var ttView: TextureView
    lateinit var tvPositive: TextView
    lateinit var pbProgress: ProgressBar
    /**
     * Nullable because findViewById returns null when the inflated layout lacks the view; every
     * use checks for null first.
     */
    private var bottomAnimation: LottieAnimationView? = null
    private var tipsText: TextView? = null

    /**
     * Built in createPlayer once the surface becomes available and set back to null when the
     * surface is destroyed, so it is null before the first surface and after teardown.
     */
    private var vodPlayer: VodPlayer? = null
    /**
     * Wraps the TextureView's SurfaceTexture. The fragment owns it and releases it in
     * onSurfaceTextureDestroyed.
     */
    private var surface: Surface? = null

    /**
     * True only between onViewCreated binding the lateinit views and onDestroyView; refreshViews
     * returns early when it is false, so it never touches unbound views.
     */
    private var viewsReady = false

    private var templateId: String? = null
    private var dialogTitle: String? = null
    private var dialogContent: String? = null
    private var videoUrl: String? = null
    private var coverUrl: String? = null
    /**
     * These stay 0 when absent; refreshViews treats any size that is not positive as no video,
     * which also keeps the frame height calculation from dividing by zero.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var positiveText: String? = null
    private var requestId: String? = null
    private var categoryId: String? = null
    private var authorId: String? = null
    private var requestType: String? = null
    private var useCount: Int = 0

    private var errorLayout: DialogDefaultErrorLayout? = null
    lateinit var rootLayout: ViewGroup
    lateinit var imClose: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvContent: TextView

    // Width in dp of the video frame for portrait videos
    private val portraitWidth: Float = if (AppInfoManager.getTemplateDialogStyle() == 0) 160f else 270f

    companion object {
        /**
         * Stores every value in the arguments bundle under fixed keys that readArguments reads
         * back; a null useCount is stored as 0. Arguments are kept when the fragment is
         * re-created, which plain fields are not.
         */
        fun create(templateId: String?,
                   dialogTitle: String?,
                   dialogContent: String?,
                   videoUrl: String?,
                   coverUrl: String?,
                   videoWidth: Int,
                   videoHeight: Int,
                   requestId: String,
                   categoryId: String,
                   authorId: String,
                   requestType: String?,
                   useCount: Int?,
                   positiveText: String?
        ): TemplateDialogFragment {
            return TemplateDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("template_id_key", templateId)
                    putString("dialog_title_key", dialogTitle)
                    putString("dialog_content_key", dialogContent)
                    putString("video_url_key", videoUrl)
                    putString("cover_url_key", coverUrl)
                    putInt("video_width_key", videoWidth)
                    putInt("video_height_key", videoHeight)
                    putString("request_id_key", requestId)
                    putString("category_id_key", categoryId)
                    putString("author_id_key", authorId)
                    putString("request_type_key", requestType)
                    putInt("use_count_key", useCount ?: 0)
                    putString("positive_button_text_key", positiveText)
                }
            }
        }
    }

    /**
     * Runs at construction, so the config is in place before the dialog shows. With cancel, back
     * and auto-dismiss all off, closing is left to the dismissDialog calls from the close button
     * and the video tap.
     */
    init {
        this.getConfig().apply {
            setContentGravity(Gravity.CENTER)
            setAppearAnimStyle(3)
            setAutoDismiss(false)
            setFocusable(true)
            setCancelable(false)
            setBackEnable(false)
            setInterpolator(android.R.anim.accelerate_decelerate_interpolator)
            setDialogMaskBg(Color.parseColor("#CC000000"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Styles 1 to 4 each pick a variant layout, and 0 or any other value keeps the default.
        // Every layout needs the ids bound to lateinit fields in onViewCreated, because assigning
        // a missing view to them fails.
        val type = AppInfoManager.getTemplateDialogStyle()
        var layoutId = R.layout.template_dialog_layout
        when (type) {
            1 -> {
                layoutId = R.layout.template_dialog_layout_a_black
            }
            2 -> {
                layoutId = R.layout.template_dialog_layout_a_white
            }
            3 -> {
                layoutId = R.layout.template_dialog_layout_b_black
            }
            4 -> {
                layoutId = R.layout.template_dialog_layout_b_white
            }
        }

        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Marks the views unbound so that any later refreshViews does nothing once the view
        // hierarchy is gone.
        viewsReady = false
    }

    override fun onPause() {
        super.onPause()
        // Before the surface exists the player is null, so this and onResume do nothing.
        vodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        vodPlayer?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootLayout = view.findViewById(R.id.template_dialog_root)
        imClose = view.findViewById(R.id.pop_dialog_close)
        tvTitle = view.findViewById(R.id.pop_dialog_title)
        tvContent = view.findViewById(R.id.pop_dialog_content)
        ttViewFrame = view.findViewById(R.id.pop_dialog_video_frame)
        imCover = view.findViewById(R.id.pop_dialog_cover)
        ttView = view.findViewById(R.id.pop_dialog_texture)
        tvPositive = view.findViewById(R.id.pop_dialog_positive)
        pbProgress = view.findViewById(R.id.pop_dialog_progress)
        bottomAnimation = view.findViewById(R.id.bottom_background)
        tipsText = view.findViewById(R.id.template_pop_tips)

        // Registering a listener makes the root clickable, so taps inside the dialog are consumed
        // there instead of reaching the mask or the views behind it.
        rootLayout.setOnClickListener(ConsumeClickListener)

        // Must be set before refreshViews, whose guard would otherwise skip all binding.
        viewsReady = true

        // Must run before refreshViews, which decides every visibility from these fields.
        readArguments()

        refreshViews()

        errorLayout = view.findViewById(R.id.default_error_layout)
        errorLayout?.setRetryListener(object : DialogDefaultErrorLayout.RetryListener {
            // Puts the layout back into status 1002 and asks the current player to retry; with no
            // player yet, only the status changes.
            override fun onRetry() {
                errorLayout?.setStatus(1002)
                vodPlayer?.retry()
            }
        })
        errorLayout?.setup(false)
    }

    /**
     * Without an arguments bundle, the strings become null and the ints 0; Bundle.getInt also
     * returns 0 for a key that is absent.
     */
    private fun readArguments() {
        templateId = arguments?.getString("template_id_key")
        dialogTitle = arguments?.getString("dialog_title_key")
        dialogContent = arguments?.getString("dialog_content_key")
        videoUrl = arguments?.getString("video_url_key")
        coverUrl = arguments?.getString("cover_url_key")
        videoWidth = arguments?.getInt("video_width_key") ?: 0
        videoHeight = arguments?.getInt("video_height_key") ?: 0
        requestId = arguments?.getString("request_id_key")
        categoryId = arguments?.getString("category_id_key")
        authorId = arguments?.getString("author_id_key")
        requestType = arguments?.getString("request_type_key")
        useCount = arguments?.getInt("use_count_key") ?: 0
        positiveText = arguments?.getString("positive_button_text_key")
    }

    /**
     * Called from onSurfaceTextureAvailable, so surface is already set when it is handed to the
     * player. Calls on the built player are wrapped so that an IOException is logged and reported
     * instead of crashing the dialog.
     */
    private fun createPlayer() {
        val ksVodPlayerKitBuilder = KSVodPlayerBuilder(VideoEditorApplication.getContext())
        val info = PlayerClickInfo()
        // The build moment is recorded as the click time passed to the builder.
        info.mClickTime = System.currentTimeMillis()
        ksVodPlayerKitBuilder.setVideoUrl(videoUrl)
        ksVodPlayerKitBuilder.setClickInfo(info)

        vodPlayer = ksVodPlayerKitBuilder.build()
        try {
            vodPlayer?.setSurface(surface)
            vodPlayer?.setLooping(true)
            vodPlayer?.setOnPreparedListener(object : OnPreparedListener {
                override fun onPrepared() {
                    Logger.i("KYCommonTemplateDialogFragment", "onPrepared")
                    // The cover stays on screen until the first prepare, then gives way to the
                    // video; playback loops because of setLooping(true).
                    imCover.visibility = View.GONE
                    vodPlayer?.start()
                }
            })
            vodPlayer?.setOnErrorListener(object : ErrorListener {
                override fun onError(what: Int, extra: Int) {
                    Logger.e("KYCommonTemplateDialogFragment", "onError what:$what extra:$extra")
                    // Any player error puts the error layout into status 1003, which is the state
                    // the retry listener starts from.
                    errorLayout?.setStatus(1003)
                }
            })
            vodPlayer?.prepareAsync()
            vodPlayer?.setOnEventListener(object : EventListener2 {
                override fun onEvent(msgId: Int, extra: Int) {
                    Logger.d("KYCommonTemplateDialogFragment", "onEvent " + msgId)
                    // msgId 701 sets status 1002 and 702 sets 1001. Any other event sets 1001 only
                    // when the layout is not already in it, which avoids repeated setStatus calls.
                    when (msgId) {
                        701 -> errorLayout?.setStatus(1002)
                        702 -> errorLayout?.setStatus(1001)
                        else -> {
                            errorLayout?.run {
                                if (this.getStatus() != 1001) {
                                    setStatus(1001)
                                }
                            }
                        }
                    }
                }
            })
        } catch (ex: IOException) {
            // The exception is printed, reported and logged; vodPlayer keeps the built instance,
            // so teardown still stops and releases it.
            ex.printStackTrace()
            CrashReporter2.report(ex)
            Logger.e("KYCommonTemplateDialogFragment", "setDataSource erro", ex)
        }
    }

    /**
     * Binds the argument fields to the views, wires the surface, button and close listeners, and
     * logs a show event. It runs each time it is called while the views are ready.
     */
    private fun refreshViews() {
        if (!viewsReady) {
            return
        }

        // A null or empty title or content hides its TextView, so no empty space is left for it.
        if (dialogTitle.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = dialogTitle
        }

        if (dialogContent.isNullOrEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = dialogContent
        }

        // The video block needs both URLs and a positive width and height; if any one is missing,
        // the frame, cover and texture are all hidden and no player is ever built.
        if (videoUrl.isNullOrEmpty() || coverUrl.isNullOrEmpty() || videoWidth <= 0 || videoHeight <= 0) {
            ttViewFrame.visibility = View.GONE
            imCover.visibility = View.GONE
            ttView.visibility = View.GONE
        } else {
            ttViewFrame.visibility = View.VISIBLE
            imCover.visibility = View.VISIBLE
            ttView.visibility = View.VISIBLE
            val params = ttViewFrame.layoutParams
            val frameWidth: Int
            // Landscape and square videos get a fixed 215 dp width; portrait videos use
            // portraitWidth, which is 160 dp for style 0 and 270 dp otherwise.
            frameWidth = if (videoWidth >= videoHeight) {
                AppInstallUtil.dpToPx(215f)
            } else {
                AppInstallUtil.dpToPx(portraitWidth)
            }
            // This keeps the video's aspect ratio with integer division. For example, a 1080x1920
            // video with a frame width of 480 px gives 1920*480/1080 = 853 px.
            val frameHeight = videoHeight * frameWidth / videoWidth
            params?.width = frameWidth
            params?.height = frameHeight
            // Assigning layoutParams back is what makes the frame request a new layout with the
            // new size.
            ttViewFrame.layoutParams = params

            // The outline uses the same computed size, so the rounded clip matches the frame.
            configureTextureView(frameWidth, frameHeight)
            // The cover is shown while the video prepares; onPrepared hides it.
            val coverLoader = ImageLoader.with(imCover.context)
            coverLoader.load(coverUrl)
            coverLoader.into(imCover)

            ttView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // A new Surface and a new player are made each time the texture becomes
                    // available, for example when the view is attached again.
                    this@TemplateDialogFragment.surface = Surface(surface)
                    createPlayer()
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // The Surface is released and cleared first, then the player is stopped and
                    // released in the background, and the field is nulled so that pause, resume
                    // and retry skip it.
                    this@TemplateDialogFragment.surface?.release()
                    this@TemplateDialogFragment.surface = null
                    if (vodPlayer != null) {
                        vodPlayer?.stop()
                        vodPlayer?.releaseAsync(EmptyReleaseCallback)
                        vodPlayer = null
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }
            }

            // A local copy allows a smart cast of the mutable nullable field.
            val bottomView = bottomAnimation
            if (bottomView != null) {
                // The bottom animation loads only when the video block is shown, and it loops
                // through CompositionLoadListener.
                LottieCompositionFactory.fromAsset(VideoEditorApplication.getContext(), "template_dialog/template_dialog_bottom_background.json").addListener(CompositionLoadListener(bottomView))
            }

            tipsText?.let {
                // Styles 3 and 4 show a fixed hot-template label. Other styles show the use count
                // in units of ten thousand with one decimal; for example, a useCount of 25000
                // gives "2.5".
                if (AppInfoManager.getTemplateDialogStyle() == 3
                        || AppInfoManager.getTemplateDialogStyle() == 4) {
                    it.text = getString(R.string.hot_template)
                } else {
                    it.text = getString(R.string.num_use_template,
                            String.format("%.1f", useCount / 10000f))
                }
            }
        }

        // Without button text, the button, its progress bar and the bottom animation are all
        // hidden.
        if (positiveText.isNullOrEmpty()) {
            tvPositive.visibility = View.GONE
            pbProgress.visibility = View.GONE
            bottomAnimation?.visibility = View.GONE
        } else {
            tvPositive.visibility = View.VISIBLE
            tvPositive.text = positiveText
            // With a bottom animation present, the progress bar starts hidden; otherwise it keeps
            // its layout visibility until showProgress sets it.
            if (bottomAnimation != null) {
                pbProgress.visibility = View.GONE
            }

            tvPositive.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The fast-click filter gates only the ViewModel update.
                    if (!ClickFilter.isFastClick(tvPositive)) {
                        activity.run {
                            // Writes positive_click_type into the TemplateDialogViewModel scoped
                            // to the activity, where other code sharing that model can read it;
                            // the cast requires the host to be a FragmentActivity.
                            val dialogViewModel = ViewModelProviders.of(this as FragmentActivity)
                                    .get(TemplateDialogViewModel::class.java)
                            dialogViewModel.setType("positive_click_type")
                        }
                    }
                    // Both analytics events fire on every tap, including taps that the fast-click
                    // filter drops.
                    Analytics.logEvent("mv_alert_button_click", AnalyticsParams
                            .of(Pair("buttom_name", positiveText),
                                    Pair("mv_id", templateId),
                                    Pair("requestId", requestId),
                                    Pair("mv_category", categoryId),
                                    Pair("request_type", requestType))
                    )

                    Analytics.logEvent("mv_detail_use", AnalyticsParams
                            .of(Pair("buttom_name", positiveText),
                                    Pair("mv_id", templateId),
                                    Pair("requestId", requestId),
                                    Pair("mv_category", categoryId),
                                    Pair("author_id", authorId))
                    )
                }
            })
        }
        imClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed first, and then the close event is logged.
                dismissDialog()
                Analytics.logEvent("mv_alert_close_click", AnalyticsParams
                        .of(Pair("mv_id", templateId), Pair("requestId", requestId), Pair("mv_category", categoryId), Pair("request_type", requestType))
                )
            }
        })

        // Logged on every refreshViews run, with the same fields that were just bound.
        Analytics.logEvent("mv_alert_show", AnalyticsParams
                .of(Pair("mv_id", templateId),
                        Pair("main_title_name", dialogTitle),
                        Pair("sub_title_name", dialogContent),
                        Pair("buttom_name", positiveText),
                        Pair("requestId", requestId),
                        Pair("mv_category", categoryId),
                        Pair("request_type", requestType))
        )
    }

    private fun configureTextureView(width: Int, height: Int) {
        // Style 0 gets neither the rounded clip nor the tap-to-detail action; the other styles get
        // both.
        if (AppInfoManager.getTemplateDialogStyle() != 0) {
            ttView.outlineProvider = RoundRectOutlineProvider(width, height)
            ttView.clipToOutline = true

            ttView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent()
                    // Builds a deep-link URI carrying the template id and from=local, then starts
                    // whatever activity handles it.
                    val uriBuilder = Uri.parse("kwaiying://mv").buildUpon()
                    uriBuilder.appendQueryParameter("id", templateId).appendQueryParameter("from", "local")
                    intent.data = uriBuilder.build()
                    activity.startActivity(intent)
                    Analytics.logEvent("mv_alert_detail_click", AnalyticsParams
                            .of(Pair("mv_id", templateId)))
                    // Posting the dismissal to the main looper lets the current click handling and
                    // the activity start finish before the dialog goes away.
                    Handler(activity.mainLooper).post(object : Runnable {
                        override fun run() {
                            dismissDialog()
                        }
                    })
                }
            })
        }
    }

    /**
     * Needs the views bound, so call it only after onViewCreated. Calling it shows the progress
     * bar and sets its value.
     */
    fun showProgress(progress: Int) {
        pbProgress.visibility = View.VISIBLE
        pbProgress.progress = progress
        // Swaps in a listener that does nothing, so further taps no longer run the positive action
        // while the progress is shown.
        tvPositive.setOnClickListener(IgnoreClickListener)
        // The percentage is appended after the downloading text; for example, a progress of 42
        // appends " 42%".
        tvPositive.text = String.format(getString(R.string.flutter_mv_detail_downloading) + "%1s", " $progress%")
    }

}
