/*
 * Binds a sticker track to a marker on the timeline. setData finds the child views, rebuilds the
 * label views inside the body, passes the track's in, out and compose effect times to the
 * animation indicator, and loads the thumbnail for the tag button and the icon. Touches go to the
 * children only near the tag button or inside the border view, and the parent view takes all
 * others. animateIn and animateOut grow and shrink the body with two shared ValueAnimators, and
 * each one cancels both before it starts. The other callbacks move the tag button's top margin in
 * steps of 7dp.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.view.FixRightLabelView
import com.kwai.videoeditor.widget.customView.axis.refactor.view.LabelView
import com.kwai.videoeditor.widget.customView.axis.refactor.view.VideoInfoLabel

import kotlin.math.min

import unnamed.AnimationHelper
import unnamed.ClickableInterface
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.ImageRequestBuilder
import unnamed.LabelItem
import unnamed.MarkerListener
import unnamed.MarkerViewManager
import unnamed.SelectionListener
import unnamed.TimelineMetrics
import unnamed.TrackHelper
import unnamed.VideoInfoItem

/**
 * Child views are found only in setData, so the other methods need it to have run first.
 */
open class StickerMarkerView : AbsTagMarkerView, NewTimeAxisView.TimeAxisListener, MarkerViewManager.MarkerEventListener,
    SelectionListener, MarkerListener {

    private var iconParent: View? = null
    private var titleParent: View? = null

    /**
     * Set each time setData sees a VideoInfoItem, and holds the label view that was created last.
     */
    private var videoInfoLabel: VideoInfoLabel? = null
    private var animationIndicatorView: AnimationIndicatorMarkerView? = null

    /**
     * Runs the collapse in animateOut, from 1 down to 0.
     */
    private var showAnimator: ValueAnimator? = null
    /**
     * Runs the expand in animateIn, from 0 up to 1.
     */
    private var hideAnimator: ValueAnimator? = null

    /**
     * Checked on each ACTION_DOWN. When it is null, the tag button stays clickable and enabled.
     */
    private var clickableInterface: ClickableInterface? = null

    companion object {
        /**
         * The root of the layout must be a StickerMarkerView, or the cast throws. Only trackData
         * is set here, and no child views are looked up.
         */
        fun create(context: Context, layoutId: Int, trackData: TimeLineData.TrackData): StickerMarkerView {
            val view = View.inflate(context, layoutId, null) as StickerMarkerView
            view.trackData = trackData
            return view
        }
    }

    // extra touch area around the thumbnail button
    private val touchPadding = DensityUtils.dp(12f)
    /**
     * Used as the thumbnail request width in every case, and as its height unless the track is
     * expandable.
     */
    private val defaultHeight = DensityUtils.dp(26f)
    private val expandedHeight = DensityUtils.dp(33.5f)


    override fun setData(data: TimeLineData.TrackData?) {
        super.setData(data)

        thumbnailTagButton = findViewById(R.id.tag_btn)
        line = findViewById(R.id.line)
        bodyView = findViewById(R.id.body)
        // An empty listener makes the body clickable, so it takes taps on its own area instead of
        // letting them pass on.
        bodyView?.setOnClickListener { }
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        themeColorId = R.color.marker_sticker
        iconParent = findViewById(R.id.icon_parent)
        titleParent = findViewById(R.id.title_parent)
        borderView = findViewById(R.id.border_view)
        animationIndicatorView = findViewById(R.id.animation_view)
        // Only a StickerTrack gets labels, indicator times and a thumbnail. Any other data only
        // binds the views.
        if (data is TimeLineData.StickerTrack) {

            // --- label
            val toBeRemoved = ArrayList<View>()
            // Label views from an earlier setData are collected first and removed afterwards.
            // Removing them by index inside the loop would shift the later children and skip some
            // of them. Removing them keeps repeated calls from stacking labels.
            bodyView?.apply {
                for (i in 0 until childCount) {
                    if (getChildAt(i) is LabelView) {
                        toBeRemoved.add(getChildAt(i))
                    }
                }
            }
            toBeRemoved.forEach {
                bodyView?.removeView(it)
            }
            val videoInfoItemList = ArrayList<VideoInfoItem>()
            val labelItemList = ArrayList<LabelItem>()
            // Items that are neither VideoInfoItem nor LabelItem are ignored.
            data.items.forEach {
                if (it is VideoInfoItem) {
                    videoInfoItemList.add(it)
                } else if (it is LabelItem) {
                    labelItemList.add(it)
                }
            }
            // The cast to RelativeLayout throws if the body in the layout is some other kind of
            // view.
            if (videoInfoItemList.isNotEmpty()) {
                videoInfoLabel = VideoInfoLabel.create(context, videoInfoItemList)
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    leftMargin = DensityUtils.dp(2f)
                }
                (bodyView as RelativeLayout).addView(videoInfoLabel, layoutParams)
            }

            if (labelItemList.isNotEmpty()) {
                val labelView = FixRightLabelView.create(context, labelItemList)
                (bodyView as RelativeLayout).addView(labelView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            //--end label

            // --- animation control
            var inTime: Double? = null
            var outTime: Double? = null
            var composeTime: Double? = null
            // If several effects share a type, the last one wins. These raw times are not clamped
            // here, unlike in refreshIndicator.
            data.effects.forEach {
                if (it.type == TimeLineData.TrackEffectType.IN) {
                    inTime = it.time
                }
                if (it.type == TimeLineData.TrackEffectType.OUT) {
                    outTime = it.time
                }
                if (it.type == TimeLineData.TrackEffectType.COMPOSE) {
                    composeTime = it.time
                }
            }
            updateAnimationIndicator(data.duration, inTime, outTime, composeTime)

            //--end animation control


            //--- start thumbnail
            thumbnailTagButton?.setThemeColor(themeColorId ?: R.color.white)
            thumbnailTagButton?.isSelected = ifSelected
            val defaultWidth = defaultHeight
            // The size is a square of 26dp by default. It becomes 26dp by 33.5dp when the track is
            // expandable.
            val finalSize = if (TrackHelper.isExpandable(data.expandable)) expandedHeight else defaultHeight
            val builder = ImageLoader.with(context)
            builder.setSource(data.thumbnailPath)
            builder.setSize(defaultWidth, finalSize)
            builder.setMode(1)
            builder.setCallback(object : ImageRequestBuilder.Callback {
                override fun onBitmap(bitmap: Bitmap) {
                    // The same decoded bitmap is loaded a second time into the icon view.
                    thumbnailTagButton?.setThumbnail(bitmap, TrackHelper.isExpandable(data.expandable), true)
                    val iconBuilder = ImageLoader.with(context)
                    iconBuilder.setSource(bitmap)
                    iconBuilder.setScaleMode(2)
                    iconBuilder.setTarget(icon)
                }

                // Drawable results are ignored, so only a bitmap updates the views.
                override fun onDrawable(drawable: Drawable?) {
                }
            })
            //--- end thumbnail
        }

    }

    /**
     * The listener is attached to the tag button only, and it reports this marker as the clicked
     * view. If it is called before setData, the button is null and the listener is dropped.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        thumbnailTagButton?.setOnClickListener {
            l?.onClick(this@StickerMarkerView)
        }
    }

    /**
     * Returns true to take the gesture from the children, unless the touch is inside the border or
     * inside the tag button's bounds grown by touchPadding. The top edge also reaches up by the
     * button's top margin. For example, with the button at (100, 50), size 40×40, padding 36 and
     * top margin 21, the area kept for the children is (64, −7) to (176, 126).
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // canClick is checked again on every new gesture, so the button's state follows the
            // interface at the moment of the press.
            thumbnailTagButton?.isClickable = clickableInterface?.canClick(this) ?: true
            thumbnailTagButton?.isEnabled = clickableInterface?.canClick(this) ?: true
        }
        val location = IntArray(2)
        thumbnailTagButton?.getLocationInWindow(location)
        val layoutParams = thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams
        val rect = Rect()
        rect.set(
            location[0] - touchPadding,
            location[1] - touchPadding - layoutParams.topMargin,
            location[0] + (thumbnailTagButton?.width ?: 0) + touchPadding,
            location[1] + (thumbnailTagButton?.height ?: 0) + touchPadding
        )
        if (isTouchInBorder(ev)) {
            return false
        }
        return !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    fun setClickableInterface(clickableInterface: ClickableInterface) {
        this.clickableInterface = clickableInterface
    }




    /**
     * Only forwards the times to the indicator view. Nothing is checked against the duration here.
     */
    fun updateAnimationIndicator(duration: Double, inTime: Double?, outTime: Double?, composeTime: Double?) {

        animationIndicatorView?.setIndicators(duration, inTime, outTime, composeTime)
    }

    /**
     * The indicator appears 200ms later, the same length as the body animations.
     */
    override fun showIndicator() {
        super.showIndicator()
        postDelayed({
            animationIndicatorView?.visibility = View.VISIBLE
        }, 200)
    }

    /**
     * The indicator is hidden at once, with no delay.
     */
    override fun hideIndicator() {
        super.hideIndicator()
        animationIndicatorView?.visibility = View.GONE
    }

    /**
     * Throws if trackData is not a StickerTrack or its effects are null. If the in and out times
     * together exceed the duration, both are scaled down in proportion. For example, a duration of
     * 4 with in 3 and out 2 gives a factor of 0.8, so in becomes 2.4 and out becomes 1.6. A time
     * that is present alone is capped at the duration. The compose time is passed on unchanged.
     */
    open fun refreshIndicator() {
        val data = trackData as TimeLineData.StickerTrack
        var inTime: Double? = null
        var outTime: Double? = null
        var composeTime: Double? = null
        val effects = data.effects!!
        for (i in 0 until effects.size) {
            when (effects[i].type) {
                TimeLineData.TrackEffectType.IN -> {
                    inTime = effects[i].time
                }
                TimeLineData.TrackEffectType.OUT -> {
                    outTime = effects[i].time
                }

                TimeLineData.TrackEffectType.COMPOSE -> {
                    composeTime = effects[i].time
                }
                else -> {
                }
            }
        }
        val duration = data.duration
        if (inTime != null && outTime != null) {
            if (inTime!! + outTime!! > duration) {
                val factor = duration / (inTime!! + outTime!!)
                inTime = inTime!! * factor
                outTime = duration - inTime!!
            }
        } else if (inTime != null) {
            inTime = min(duration, inTime!!)
        } else if (outTime != null) {
            outTime = min(duration, outTime!!)
        }
        updateAnimationIndicator(duration, inTime, outTime, composeTime)
    }

    /**
     * Over 200ms the body height shrinks from secondMarkerHeight to 0, while its top margin grows
     * to secondMarkerHeight minus 1.5dp. At a value of 0.5, the height is H/2 and the margin is (H
     * − 1.5dp)/2. Keyframe markers are hidden at once, and the indicator's visibility is left as
     * it is.
     */
    override fun animateOut() {
        if (hideAnimator != null && hideAnimator!!.isRunning) {
            hideAnimator?.cancel()
        }
        if (showAnimator != null && showAnimator!!.isRunning) {
            showAnimator?.cancel()
        }
        showAnimator = ValueAnimator.ofFloat(1f, 0f)
        showAnimator?.duration = 200
        showAnimator?.addUpdateListener {
            val value = it.animatedValue as Float
            (bodyView?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = (TimelineMetrics.secondMarkerHeight * value).toInt()
                topMargin = ((TimelineMetrics.secondMarkerHeight - DensityUtils.dp(1.5f)) * (1 - value)).toInt()
            }
            bodyView?.requestLayout()
        }
        showAnimator?.start()
        ifSelected = false
        thumbnailTagButton?.isSelected = false
        line?.visibility = View.VISIBLE
        // This puts the tag button back at the top, dropping any offset from setLayerIndex or the
        // marker-type callbacks.
        val tagLayoutParams = (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams).apply { topMargin = 0 }
        thumbnailTagButton?.layoutParams = tagLayoutParams


        keyFrameMarkerList.forEach {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * The body grows to secondMarkerHeight while its top margin falls to 0. The indicator and
     * keyframe markers are shown only after 200ms, once the growth has run.
     */
    override fun animateIn() {
        ifSelected = true
        thumbnailTagButton?.isSelected = true
        if (hideAnimator != null && hideAnimator!!.isRunning) {
            hideAnimator?.cancel()
        }
        if (showAnimator != null && showAnimator!!.isRunning) {
            showAnimator?.cancel()
        }
        hideAnimator = ValueAnimator.ofFloat(0f, 1f)
        hideAnimator?.duration = 200L
        hideAnimator?.addUpdateListener {
            val value = it.animatedValue as Float
            (bodyView?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = ((TimelineMetrics.secondMarkerHeight) * value).toInt()
                topMargin = ((TimelineMetrics.secondMarkerHeight) * (1 - value)).toInt()
            }
            bodyView?.requestLayout()
        }
        hideAnimator?.start()
        line?.visibility = View.INVISIBLE
        postDelayed({
            animationIndicatorView?.visibility = View.VISIBLE
            keyFrameMarkerList.forEach {
                it.visibility = View.VISIBLE
            }
        }, 200)
    }


    /**
     * The two- and three-argument forms let the view be inflated from XML, which create relies on.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(context, attr, defAttr)

    /**
     * Passes the refresh on only to those body children that are themselves TimeAxisListeners.
     */
    override fun onRefresh() {
        if (bodyView != null) {
            for (i in 0 until bodyView!!.childCount) {
                val view = bodyView!!.getChildAt(i)
                if (view is NewTimeAxisView.TimeAxisListener) {
                    view.onRefresh()
                }
            }
        }
    }


    /**
     * The button is drawn expanded only for type 0. Its top margin animates to 7dp times the type,
     * so type 1 gives 7dp. Types above 1 use 7dp times maxCount() instead.
     */
    override fun onMarkerTypeChanged(expandType: Int) {
        thumbnailTagButton?.setExpanded(expandType == 0)
        val topMarginStart =
            DensityUtils.dp(7f) * (if (expandType > 1) maxCount() else expandType)
        AnimationHelper.animateTopMargin(
            thumbnailTagButton,
            (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams).topMargin,
            topMarginStart,
            200
        )
    }

    /**
     * Same target as onMarkerTypeChanged. isExpanded does not affect the result.
     */
    override fun onMarkerTypeToggled(expandType: Int, isExpanded: Boolean) {
        thumbnailTagButton?.setExpanded(expandType == 0)
        val topMarginStart =
            DensityUtils.dp(7f) * (if (expandType > 1) maxCount() else expandType)
        AnimationHelper.animateTopMargin(
            thumbnailTagButton,
            (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams).topMargin,
            topMarginStart,
            200
        )
    }

    /**
     * The animation starts from the current margin, so it can take over partway. The expanded
     * target matches the margin at which animateOut leaves the body.
     */
    override fun setBodyExpanded(expanded: Boolean) {
        bodyView?.let {
            val start =
                (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            if (expanded) {
                AnimationHelper.animateTopMargin(
                    bodyView,
                    start,
                    TimelineMetrics.secondMarkerHeight - DensityUtils.dp(1.5f),
                    200
                )
            } else {
                AnimationHelper.animateTopMargin(bodyView, start, 0, 200)
            }
        }
    }

    /**
     * Compares against screen coordinates. If the border view is missing or not visible, the rect
     * stays empty and this returns false.
     */
    fun isTouchInBorder(event: MotionEvent): Boolean {
        val rect = Rect()
        borderView?.getGlobalVisibleRect(rect)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }


    /**
     * The top margin is 2dp plus 7dp per layer, capped at two steps. Index 0 gives 2dp, 1 gives
     * 9dp, and 2 or more gives 16dp. It is applied at once, with no animation.
     */
    override fun setLayerIndex(index: Int) {
        val layoutParams = thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams
        val topMargin =
            DensityUtils.dp(2f) + DensityUtils.dp(7f) * if (index > 1) 2 else index
        layoutParams.topMargin = topMargin
        thumbnailTagButton?.layoutParams = layoutParams
    }

}
