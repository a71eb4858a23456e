/*
 * Shows one-off onboarding overlays on the editor through one shared GuideView. They are triggered
 * two ways: a guide type pushed through the activity view model's LiveData, and a check posted
 * half a second after binding. Boolean flags in a preference store default to true and decide
 * whether a guide is still due; this presenter clears the edit and timeline flags once those
 * guides are shown. The switch-subtitle guide keeps a weak reference to its target and, while
 * shown, listens for global layout passes so it can hide itself. onUnbind removes the pending
 * check and that listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import java.lang.ref.WeakReference
import unnamed.AppContext
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.DeviceIdProvider
import unnamed.DimensionUtils
import unnamed.Logger2
import unnamed.PreferenceStore
import unnamed.TimelineUtils

/**
 * 编辑页功能引导型presenter
 */
class EditorGuidePresenter : BasePresenter() {
    /**
     * guide类型
     */
    enum class GuideViewType {
        COPY,
        SPLIT,
        SUBTITLE,
        SWITCH_SUBTITLE
    }

    @BindView(R.id.scrollview)
    lateinit var scrollView: View
    @BindView(R.id.cursor)
    lateinit var cursorView: View
    @BindView(R.id.editor_root)
    lateinit var editorRoot: View
    @BindView(R.id.add_subtitle)
    lateinit var addSubtitleView : View
    /**
     * Shared by every guide here; the SPLIT and COPY paths set no state listener, so the listener
     * set last stays attached for them.
     */
    @BindView(R.id.firstguideview)
    lateinit var firstGuideView: GuideView

    /**
     * Must be assigned before the posted check runs, because that check reads its project once the
     * edit guide has already been shown.
     */
    lateinit var videoEditor: VideoEditor
    private var activityViewModel: EditorActivityViewModel? = null

    val tag = "EditorGuidePresenter"
    /**
     * Delay in milliseconds, used both for the initial guide check and for the switch-subtitle
     * guide.
     */
    private val delayMillis = 500L
    /**
     * Compared directly with the project's total duration: a duration below 10 or above 60
     * triggers the timeline guide, and anything in between skips it.
     */
    private val minSeconds = 10
    private val maxSeconds = 60
    /**
     * Guide geometry in dp, converted to pixels with dip2px when shown; the edit guide passes
     * textGuideHeight as its last value, while the timeline guide passes stretchGuideTop.
     */
    private val textGuideLeft = 270f
    private val textGuideTop = 120f
    private val textGuideHeight = 122f
    private val guideOffset = 44f
    private val stretchGuideLeft = 270f
    private val stretchGuideTop = 120f
    private var videoPlayer: VideoPlayer? = null
    var guideViewType : GuideViewType? = null

    /**
     * Each key read from this store defaults to true, meaning that guide has not been shown yet.
     */
    private val guideStore = PreferenceStore(AppContext.getContext())
    //当targetview被隐藏时，当作show时的弱引用
    var targetViewRef : WeakReference<View>? = null

    /**
     * Kept so that onUnbind and onDismiss can detach layoutListener from the same observer; it is
     * reset to null afterwards.
     */
    var layoutObserver: ViewTreeObserver? = null
    /**
     * Single instance, so its flipped flag carries across registrations.
     */
    private val layoutListener = GlobalLayoutListener()
    /**
     * Held so onUnbind can remove the check from editorRoot if it has not run yet.
     */
    private var timeGuideCheck: Runnable? = null


    override fun onBind() {
        super.onBind()
        activityViewModel = ViewModelProviders.of(activity()).get(EditorActivityViewModel::class.java)
        // Uses the activity as lifecycle owner; each new type is stored in guideViewType, which
        // the edit guide's onDismiss later reads.
        activityViewModel?.guideViewType?.observe(activity(), object : Observer<GuideViewType> {
            override fun onChanged(type: GuideViewType?) {
                guideViewType = type
                when (guideViewType) {
                    GuideViewType.SPLIT -> {
                        val paddingBottom = DeviceIdProvider.dpToPx(3f)
                        val paddingTop = DeviceIdProvider.dpToPx(14.5f)
                        // Anchors on the timeline cursor under the same key as COPY; the two cases
                        // differ only in the padding values passed.
                        firstGuideView.showGuide("key_guide_transform", cursorView, paddingBottom, paddingTop)
                    }
                    GuideViewType.SUBTITLE -> {
                    }
                    GuideViewType.COPY -> {
                        val paddingBottom = DeviceIdProvider.dpToPx(14.5f)
                        val paddingTop = 0
                        firstGuideView.showGuide("key_guide_transform", cursorView, paddingTop, paddingBottom)
                    }
                    GuideViewType.SWITCH_SUBTITLE -> {
                        // Looked up from the decor view rather than bound and may be null;
                        // showSwitchSubtitleGuide then posts nothing, because it goes through
                        // targetViewRef?.get().
                        val targetView = activity().window.decorView.findViewById<View>(R.id.subtitle_list_entry)
                        targetViewRef = WeakReference(targetView)
                        showSwitchSubtitleGuide()
                    }
                    else -> {}
                }
            }
        })
        // Registered after the observer and runs once, delayMillis later.
        scheduleTimeGuideCheck()
    }

    override fun onUnbind() {
        super.onUnbind()
        editorRoot.removeCallbacks(timeGuideCheck)
        layoutObserver?.removeOnGlobalLayoutListener(layoutListener)
        layoutObserver = null
    }


    /**
     * 时间线引导
     */
    fun showTimeLineGuide() {
        Analytics.reportEvent("time_guide1_show", "")
        firstGuideView.setStateListener(TimeGuideStateListener())
        firstGuideView.showLayoutGuide(R.layout.guide_time_line_strech,
                scrollView, DimensionUtils.dip2px(context(), stretchGuideLeft), DimensionUtils.dip2px(context(), stretchGuideTop),
                DimensionUtils.dip2px(context(), guideOffset), DimensionUtils.dip2px(context(), stretchGuideTop))
        guideStore.putBoolean("key_guide_timelinemark", false)
    }

    /**
     * 编辑引导
     */
    fun showEditGuide() {
        Analytics.reportEvent("edit_guide1_show", "")
        firstGuideView.setStateListener(object : GuideView.StateListener {
            override fun onShow() {

            }

            override fun onDismiss() {
                Analytics.reportEvent("edit_guide1_cancel", "")
                when (guideViewType){
                    GuideViewType.SPLIT ->{
                    }
                    GuideViewType.SUBTITLE ->{
                    }
                    else -> {}
                }
            }
        })
        firstGuideView.showLayoutGuide(R.layout.guide_time_line_text,
                scrollView, DimensionUtils.dip2px(context(), textGuideLeft),
                DimensionUtils.dip2px(context(), textGuideTop),
                DimensionUtils.dip2px(context(), guideOffset), DimensionUtils.dip2px(context(), textGuideHeight))
    }

    /**
     * 定时执行的引导任务
     */
    fun scheduleTimeGuideCheck() {
        timeGuideCheck = Runnable {
            // On the first run the edit guide wins and the shared key is cleared, so later binds
            // take the else branch. Example: a duration of 5 shows the timeline guide and clears
            // its flag, while a duration of 30 shows nothing and leaves the flag true for the next
            // bind.
            if (guideStore.getBoolean("key_guide_huafu_and_time_line", true)) {
                showEditGuide()
                //时间线引导与编辑引导只显示一个
                guideStore.putBoolean("key_guide_huafu_and_time_line", false)
            } else {
                val duration = TimelineUtils.getTotalDuration(videoEditor.getProject())
                if (guideStore.getBoolean("key_guide_timelinemark", true)) {
                    if (duration < minSeconds || duration > maxSeconds) {
                        showTimeLineGuide()
                        guideStore.putBoolean("key_guide_timelinemark", false)
                    }
                }
            }
        }
        editorRoot.postDelayed(timeGuideCheck, delayMillis)
    }

    fun showSwitchSubtitleGuide(){
        // Returns early once the flag is false.
        if (!PreferenceStore(AppContext.getContext()).getBoolean("key_guide_switch_subtitle", true)) {
            return
        }
        // Posted on the target view itself, so nothing is scheduled if the reference is already
        // cleared.
        targetViewRef?.get()?.postDelayed(Runnable {
            // Checked again after the delay, because the view may have been collected or hidden in
            // the meantime.
            if (targetViewRef?.get() == null || targetViewRef?.get()?.visibility != View.VISIBLE){
                return@Runnable
            }
            Analytics.reportSimpleEvent("subtitle_conver_guide2_show")
            firstGuideView.setStateListener(object : GuideView.StateListener {
                override fun onShow() {
                    // The layout listener is attached only once the guide reports it is shown, and
                    // it is removed again on dismiss.
                    layoutObserver = targetViewRef?.get()?.viewTreeObserver
                    layoutObserver?.addOnGlobalLayoutListener(layoutListener)
                }

                override fun onDismiss() {
                    Analytics.reportSimpleEvent("subtitle_conver_guide2_cancel")
                    layoutObserver?.removeOnGlobalLayoutListener(layoutListener)
                    layoutObserver = null
                }

            })
            targetViewRef?.get()?.let {
                firstGuideView.showSimpleGuide("key_guide_switch_subtitle", it)
            }

        }, delayMillis)

    }

    /**
     * The first callback after registration only sets flipped to true; the next one hides the
     * guide, unregisters the listener and resets flipped to false, so a later registration starts
     * over.
     */
    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private var flipped = false
        override fun onGlobalLayout() {
            Logger2.debug(tag, "onGlobalLayout receive," + (targetViewRef?.get() == null))
            if (flipped){
                firstGuideView.hide()
                targetViewRef?.get()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
            flipped = !flipped
        }

    }

    /**
     * Used only by the timeline guide; reports a cancel event when that guide is dismissed.
     */
    private class TimeGuideStateListener : GuideView.StateListener {
        override fun onShow() {

        }

        override fun onDismiss() {
            Analytics.reportEvent("time_guide1_cancel", "")
        }

    }
}
