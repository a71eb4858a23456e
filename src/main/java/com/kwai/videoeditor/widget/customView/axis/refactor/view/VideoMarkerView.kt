/*
 * Shows one video track as a timeline marker: a tag button, a connecting line and a body that can
 * expand to hold a thumbnail strip, tag, label and info views, plus an effect layer. setData
 * rebuilds the body's children only when the track value changes, always keeping the thumbnail
 * view and border view, then calls addEffectViews to put a fresh effect layer just under the
 * border. Selecting and deselecting moves the body's height between 0 and
 * TimelineMetrics.secondMarkerHeight, hides or shows the line, shifts the tag button by topOffset,
 * and shows or hides key-frame marks. Time-axis and scale callbacks are passed on to body
 * children, and label overlap is checked again after each resize or axis update. initViews assigns
 * every lateinit view, and each constructor calls it before any other member can run.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.buildLabelItems
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.axis.refactor.ThumbnailTagButton
import com.kwai.videoeditor.widget.customView.axis.thumbnail.ImageThumbnailView
import com.kwai.videoeditor.widget.customView.axis.thumbnail.VideoThumbnailView
import com.kwai.videoeditor.widget.customView.customeditorview.OperationScaleView

import kotlin.math.max

import unnamed.AnimationHelper
import unnamed.ClickableInterface
import unnamed.DensityUtils
import unnamed.EditorProjectProvider
import unnamed.EffectViewFactory
import unnamed.ImageLoader
import unnamed.ImageRequestBuilder
import unnamed.LabelItem
import unnamed.MarkerListener
import unnamed.MarkerViewManager
import unnamed.MediaFileUtils
import unnamed.SelectionListener
import unnamed.TagItem
import unnamed.ThumbnailData
import unnamed.ThumbnailHolder
import unnamed.ThumbnailView
import unnamed.TimelineMetrics
import unnamed.VideoInfoItem
import unnamed.VideoProjectUtil

/**
 * Marker bound to a VideoTrack2 value; the listener interfaces let the time axis, the scale
 * gesture and the marker manager push updates into it.
 */
open class VideoMarkerView : MarkerView<TimeLineData.VideoTrack2>, NewTimeAxisView.TimeAxisListener, OperationScaleView.ScaleListener, MarkerViewManager.MarkerEventListener, SelectionListener, MarkerListener {

    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var thumbnailTagButton: ThumbnailTagButton

    private lateinit var lineView: View

    private lateinit var bodyContent: FrameLayout

    private lateinit var bodyView: View

    private lateinit var borderView: View

    private var clickListener: OnClickListener? = null
    private var clickableInterface: ClickableInterface? = null
    private var thumbnailView: ThumbnailView? = null
    /**
     * Kept so later visibility changes (setBorderMode, onMarkerTypeChanged, onMarkerTypeToggled)
     * keep the line hidden while the marker is selected.
     */
    private var selected: Boolean = false
    /**
     * Extra tag-button top margin, 2.5dp after select() and 0 after deselecting; the marker-type
     * handlers add it to their computed margin.
     */
    private var topOffset = 0

    /**
     * The animators are held so the next selection change can end or cancel a run that is still
     * going.
     */
    private var collapseAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null
    private var slideAnimator: ValueAnimator? = null

    /**
     * Caps the multiplier in the marker-type margin formula: type 0 gives 0, type 1 gives 7dp, and
     * any type of 2 or more gives 14dp.
     */
    val VISIABLE_LABEL_COUNT = 2

    /**
     * Reused on every intercepted touch instead of being allocated each time.
     */
    private val hitRect = Rect()
    private val location = IntArray(2)
    private val strokeWidth = DensityUtils.dp(1.2f)
    /**
     * Padding added around the tag button's bounds when testing touches against it.
     */
    private val touchSlop = DensityUtils.dp(12f)
    private var keyFrameMarks: List<KeyFrameMarkView> = arrayListOf()
    private val dimAlpha = 0.2f

    /**
     * end() pushes any running animator to its final value before the new one starts. The expand
     * run takes factor from 0 to 1 over 200 ms, growing the height while shrinking the top margin
     * so the bottom edge stays put: with secondMarkerHeight 40 and factor 0.25, height is 10 and
     * topMargin 30. Key-frame marks appear only when the run ends.
     */
    override fun animateSelect() {
        selected = true
        thumbnailTagButton.isSelected = true
        expandAnimator?.run { if (isRunning) end() }
        collapseAnimator?.run { if (isRunning) end() }
        expandAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
        }
        expandAnimator?.addUpdateListener {
            val factor = it.animatedValue as Float
            val params = bodyView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = (TimelineMetrics.secondMarkerHeight * factor).toInt()
            params.topMargin = ((1 - factor) * TimelineMetrics.secondMarkerHeight).toInt()
            bodyView.requestLayout()
        }
        expandAnimator?.start()
        lineView.visibility = View.INVISIBLE
        addKeyFrameAnimatorListener(expandAnimator, true)
    }

    /**
     * Passes the scale only to body children that implement ScaleListener; other children are
     * skipped.
     */
    override fun onScale(scale: Float) {
        for (i in 0 until bodyContent.childCount) {
            val childAt = bodyContent.getChildAt(i)
            if (childAt is OperationScaleView.ScaleListener) {
                (childAt as OperationScaleView.ScaleListener).onScale(scale)
            }
        }
    }

    /**
     * The collapse animation runs only when the body has a height, and key-frame marks are hidden
     * at once rather than when it ends. The tag button's top margin goes straight back to 0.
     */
    fun deselect() {
        selected = false
        thumbnailTagButton.isSelected = false
        topOffset = 0
        slideAnimator?.cancel()
        if (bodyView.height != 0) {
            AnimationHelper.createValueAnimator(
                bodyView,
                TimelineMetrics.secondMarkerHeight,
                0,
                200
            )
        }
        lineView.visibility = View.VISIBLE
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0
        thumbnailTagButton.layoutParams = layoutParams
        for (keyFrameMarkView in keyFrameMarks) {
            keyFrameMarkView.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets topOffset before any later marker-type margin is computed, so those margins include the
     * 2.5dp shift. Any earlier slide is cancelled before the new 0 to secondMarkerHeight run
     * starts, and that run reveals key-frame marks when it finishes.
     */
    fun select() {
        selected = true
        thumbnailTagButton.isSelected = true
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        topOffset = DensityUtils.dp(2.5f)
        layoutParams.topMargin = DensityUtils.dp(2.5f)
        thumbnailTagButton.layoutParams = layoutParams
        slideAnimator?.cancel()
        slideAnimator = AnimationHelper.createValueAnimator(
            bodyView,
            0,
            TimelineMetrics.secondMarkerHeight,
            200
        )
        lineView.visibility = View.INVISIBLE
        addKeyFrameAnimatorListener(slideAnimator, true)
    }

    /**
     * Walks indices from last to first so that removing a child does not shift the children still
     * to be visited.
     */
    fun clearBodyContent() {
        // The thumbnail view and the border view survive while every other child is dropped.
        for (i in bodyContent.childCount - 1 downTo 0) {
            val child = bodyContent.getChildAt(i)
            if (child !== thumbnailView && child !== borderView) {
                bodyContent.removeViewAt(i)
            }
        }
    }

    /**
     * Null until the first setData creates the thumbnail view.
     */
    fun getThumbnailHolder(): ThumbnailHolder? = thumbnailView?.getThumbnailHolder()

    open fun getBodyViewHeight(): Int = bodyView.height

    fun setClickableInterface(clickableInterface: ClickableInterface) {
        this.clickableInterface = clickableInterface
    }

    /**
     * Only the line and the tag button are faded; the body keeps full opacity.
     */
    fun setDim(dim: Boolean) {
        if (dim) {
            lineView.alpha = dimAlpha
            thumbnailTagButton.setDimAlpha(dimAlpha)
        } else {
            lineView.alpha = 1f
            thumbnailTagButton.setDimAlpha(1f)
        }
    }

    /**
     * Builds a full-size layer with one view per track effect. IN and COMPOSE widths come from the
     * effect time, floored at 0.15 and multiplied by 1000, passed through timeToPosition, and are
     * remembered as left and right offsets. An OUT width is clamped to the track's width minus the
     * IN offset, or minus the COMPOSE offset when there is no IN.
     */
    fun addEffectViews() {
        val borderViewInBodyContentIndex = bodyContent.indexOfChild(borderView)
        val labelLayer = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        labelLayer.layoutParams = layoutParams
        var leftOffset = 0
        var rightOffset = 0
        var nextEffectWidth = 0
        for (trackEffect in (trackData as TimeLineData.VideoTrack2).trackEffects) {
            when (trackEffect.type) {
                TimeLineData.TrackEffectType.IN -> {
                    nextEffectWidth = timeToPosition(
                        max(
                            trackEffect.time,
                            0.15
                        ) * 1000.toDouble()
                    ).toInt()
                    leftOffset = nextEffectWidth
                }
                // Example, assuming timeToPosition gives 0.2 px per unit: a total of 1500 gives
                // 300 px and an IN width of 30 leaves 270. An OUT of 0.5 gives 100 px and is kept,
                // while 2.0 gives 400 and is clamped to 270.
                TimeLineData.TrackEffectType.OUT -> {
                    var outOffset = timeToPosition(trackData.totalDuration).toInt()
                    if (leftOffset != 0) {
                        outOffset -= leftOffset
                    } else if (rightOffset != 0) {
                        outOffset -= rightOffset
                    }
                    val effectWidth = timeToPosition(
                        max(
                            trackEffect.time,
                            0.15
                        ) * 1000.toDouble()
                    ).toInt()
                    nextEffectWidth = if (effectWidth > outOffset) outOffset else effectWidth
                }
                TimeLineData.TrackEffectType.COMPOSE -> {
                    nextEffectWidth = timeToPosition(
                        max(
                            trackEffect.time,
                            0.15
                        ) * 1000.toDouble()
                    ).toInt()
                    rightOffset = nextEffectWidth
                }
                else -> {
                }
            }

            EffectViewFactory.addEffectView(
                labelLayer.context,
                labelLayer,
                0,
                trackEffect,
                nextEffectWidth
            )
        }
        // Adding at the border's index puts the layer directly beneath the border in drawing
        // order. If the border is not a child, indexOfChild returns -1 and addView appends the
        // layer.
        bodyContent.addView(labelLayer, borderViewInBodyContentIndex, labelLayer.layoutParams)
        // Stored so the next setData can remove this layer before addEffectViews adds another;
        // without that, layers would stack up.
        this.labelLayer = labelLayer
    }

    /**
     * On ACTION_DOWN the tag button's clickable and enabled states are refreshed from
     * clickableInterface, defaulting to true when none is set. The view intercepts only touches
     * that fall outside both the border and the widened tag area, so touches inside them still
     * reach the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            thumbnailTagButton.isClickable = clickableInterface?.canClick(this) ?: true
            thumbnailTagButton.isEnabled = clickableInterface?.canClick(this) ?: true
        }
        thumbnailTagButton.getLocationInWindow(location)
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        // Tag button area, widened by the touch slop on every side
        hitRect.set(
            location[0] - touchSlop,
            location[1] - touchSlop - layoutParams.topMargin,
            location[0] + thumbnailTagButton.width + touchSlop,
            location[1] + thumbnailTagButton.height + touchSlop
        )
        return !isInsideBorder(ev) && !hitRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    /**
     * Label positions depend on width, so overlap is checked again after every size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        hideOverlappingLabels(bodyContent)
    }

    /**
     * super is not called, so the listener fires only through the tag button, which reports this
     * marker as the source. The listener is also kept for tag-view clicks made in setData.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
        thumbnailTagButton.setOnClickListener {
            listener?.onClick(this@VideoMarkerView)
        }
    }

    /**
     * Inflates into this view. clipChildren false lets children draw past their own bounds while
     * the tag button and body animate.
     */
    fun initViews(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_marker_pip, this, true) as ViewGroup
        root.clipChildren = false

        thumbnailTagButton = root.findViewById(R.id.tag_btn)
        lineView = root.findViewById(R.id.line)
        bodyContent = root.findViewById(R.id.body_content)
        bodyView = root.findViewById(R.id.body)
        borderView = root.findViewById(R.id.border_view)

        // Consume clicks on the body so they are not passed on
        bodyView.setOnClickListener { }
    }

    /**
     * Mirrors animateSelect with factor going from 1 to 0. The selection state, tag margin and
     * key-frame marks change at once instead of waiting for the animation to end.
     */
    override fun animateDeselect() {
        collapseAnimator?.run { if (isRunning) end() }
        expandAnimator?.run { if (isRunning) end() }
        collapseAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
        }
        collapseAnimator?.addUpdateListener {
            val factor = it.animatedValue as Float
            val params = bodyView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = (TimelineMetrics.secondMarkerHeight * factor).toInt()
            params.topMargin = ((1 - factor) * TimelineMetrics.secondMarkerHeight).toInt()
            bodyView.requestLayout()
        }
        collapseAnimator?.start()
        selected = false
        thumbnailTagButton.isSelected = false
        topOffset = 0
        lineView.visibility = View.VISIBLE
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0
        thumbnailTagButton.layoutParams = layoutParams
        for (keyFrameMarkView in keyFrameMarks) {
            keyFrameMarkView.visibility = View.INVISIBLE
        }
    }

    /**
     * The effect layer from the latest addEffectViews call, or null before the first one.
     */
    private var labelLayer: View? = null

    /**
     * prevData is read before super.setData replaces it. The old effect layer is always removed,
     * but the body is rebuilt only when the new value differs, and addEffectViews always runs at
     * the end.
     */
    override fun setData(value: TimeLineData.VideoTrack2) {
        val prevData = data
        super.setData(value)
        labelLayer?.let { bodyContent.removeView(it) }
        if (prevData != value) {
            clearBodyContent()

            // The thumbnail view is created once, as an image or video variant chosen by the path,
            // and added at index 0 so it draws beneath every other body child. Later calls only
            // give it new data.
            val currentThumbnailView = thumbnailView
            if (currentThumbnailView == null) {
                thumbnailView = if (MediaFileUtils.isImage(value.path)) {
                    ImageThumbnailView(context)
                } else {
                    VideoThumbnailView(context, TimelineMetrics.thumbnailHeight)
                }
                thumbnailView?.setTimePosConverter(this)
                thumbnailView?.setData(ThumbnailData(value.path, value.startTime, value.endTime, value.duration, value.speed.toFloat(), value.isReversed))
                bodyContent.addView(thumbnailView as View, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            } else {
                currentThumbnailView.setData(ThumbnailData(value.path, value.startTime, value.endTime, value.duration, value.speed.toFloat(), value.isReversed))
            }

            val paddingLabels = ArrayList<LabelItem>()

            val infoLabels = ArrayList<VideoInfoItem>()

            val tagLabels = ArrayList<TagItem>()

            // Specs that are not LabelItem, VideoInfoItem or TagItem are ignored.
            for (marginSpec in value.marginSpecs) {
                if (marginSpec is LabelItem) {
                    paddingLabels.add((marginSpec as LabelItem?)!!)
                } else if (marginSpec is VideoInfoItem) {
                    infoLabels.add((marginSpec as VideoInfoItem?)!!)
                } else if (marginSpec is TagItem) {
                    tagLabels.add((marginSpec as TagItem?)!!)
                }
            }

            val tagView = EffectViewFactory.createTagView(context, tagLabels)
            if (tagView != null) {
                // The track is stored as the view's tag, and clicks report the tag view, not the
                // marker, to clickListener.
                tagView.tag = value

                val tagViewLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp(13f))
                tagViewLayoutParams.topMargin = DensityUtils.dp(2f)
                tagViewLayoutParams.leftMargin = DensityUtils.dp(3f)
                bodyContent.addView(tagView, tagViewLayoutParams)

                tagView.setOnClickListener {
                    clickListener?.onClick(it)
                }
            }

            if (paddingLabels.isNotEmpty()) {
                val labelView = FixRightLabelView.create(context, paddingLabels)
                bodyContent.addView(labelView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }

            if (infoLabels.isNotEmpty()) {
                val labelView = VideoInfoLabel.create(context, infoLabels)
                val infoLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                infoLayoutParams.leftMargin = DensityUtils.dp(2f)
                bodyContent.addView(labelView, infoLayoutParams)

                // The tag view's width is known only after layout, so the info label's margin is
                // adjusted in a posted runnable.
                labelView.post(LabelMarginRunnable(labelView, tagView))
            }

            // needsThumbnail is cleared before the request is built, so later data changes never
            // configure another tag-button image request. The callback passes the loaded bitmap to
            // the tag button.
            if (needsThumbnail) {
                needsThumbnail = false
                val request = ImageLoader.request(context)
                request.setSource(value.path)
                request.setCallback(object : ImageRequestBuilder.Callback {
                    override fun onBitmapLoaded(bitmap: Bitmap) {
                        thumbnailTagButton.setThumbnail(bitmap)
                    }

                    override fun onDrawableLoaded(drawable: Drawable?) {}
                })
            }
            thumbnailView?.bindTagButton(thumbnailTagButton)
        }

        addEffectViews()
    }

    private var needsThumbnail = true

    /**
     * Rebuilds thumbnail data from the current track and recomputes padding labels against the
     * current project. Only FixRightLabelView children get the new labels; tag and info views stay
     * as built.
     */
    override fun refreshData() {
        val track = trackData as TimeLineData.VideoTrack2
        thumbnailView?.setData(ThumbnailData(track.path, track.startTime, track.endTime, track.duration, track.speed.toFloat(), track.isReversed))

        val result = VideoProjectUtil.buildLabelItems(
            EditorProjectProvider.currentProject(), track.totalDuration, track.effects
        )
        val paddingLabels = ArrayList<LabelItem>()
        for (item in result) {
            if (item is LabelItem) {
                paddingLabels.add(item)
            }
        }
        for (i in 0 until bodyContent.childCount) {
            val childView = bodyContent.getChildAt(i)
            if (childView is FixRightLabelView) {
                childView.setLabels(paddingLabels)
            }
        }
    }

    /**
     * Compares the touch's raw coordinates with the border's on-screen visible rect, using a new
     * Rect on each call.
     */
    private fun isInsideBorder(ev: MotionEvent): Boolean {
        val borderRect = Rect()
        borderView.getGlobalVisibleRect(borderRect)
        return borderRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    /**
     * Children may move when the axis changes, so overlap is checked again after they update.
     */
    override fun onTimeAxisUpdate() {
        for (i in 0 until bodyContent.childCount) {
            val child = bodyContent.getChildAt(i)
            if (child is NewTimeAxisView.TimeAxisListener) {
                (child as NewTimeAxisView.TimeAxisListener).onTimeAxisUpdate()
            }
        }

        hideOverlappingLabels(bodyContent)
    }

    override fun onScaleBegin(scale: Float) {

    }

    override fun onScaleEnd(scale: Float) {

    }

    /**
     * Editing mode applies only when decor is non-null: the border shows, the tag and line hide,
     * and the thumbnail gets 6dp corners. Otherwise the border goes GONE, the line follows the
     * selection state and decor is refreshed.
     */
    fun setBorderMode(editingMode: Boolean) {
        if (editingMode && decor != null) {
            borderView.visibility = View.VISIBLE
            thumbnailTagButton.visibility = View.INVISIBLE
            lineView.visibility = View.INVISIBLE

            thumbnailView?.setRadius(DensityUtils.dp(6f))
        } else {
            borderView.visibility = View.GONE
            thumbnailTagButton.visibility = View.VISIBLE
            if (selected) {
                lineView.visibility = View.INVISIBLE
            } else {
                lineView.visibility = View.VISIBLE
            }
            decor?.refresh()
        }
    }

    /**
     * The line and the tag button are always hidden or shown together.
     */
    fun setTagVisible(visible: Boolean) {
        if (!visible) {
            lineView.visibility = View.INVISIBLE
            thumbnailTagButton.visibility = View.INVISIBLE
        } else {
            lineView.visibility = View.VISIBLE
            thumbnailTagButton.visibility = View.VISIBLE
        }
    }

    /**
     * The line shows only when the marker is unselected and type is 0 or less, and the tag is
     * muted only for type 0. The margin animates to 7dp times the capped type plus topOffset: type
     * 3 while selected gives 14dp + 2.5dp. A type of 1 or less is used as is, so a negative type
     * gives a negative margin.
     */
    override fun onMarkerTypeChanged(type: Int) {
        if (selected) {
            lineView.visibility = View.INVISIBLE
        } else {
            lineView.visibility = if (type <= 0) View.VISIBLE else View.INVISIBLE
        }
        thumbnailTagButton.setMuted(type == 0)
        val topMargin = DensityUtils.dp(7f) * (if (type <= 1) type else VISIABLE_LABEL_COUNT)
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        AnimationHelper.animateValue(thumbnailTagButton, layoutParams.topMargin, topMargin + topOffset, 200)
    }

    /**
     * Same as onMarkerTypeChanged, but adds 2dp when animate is set and type is positive: type 1
     * gives 9dp plus topOffset.
     */
    override fun onMarkerTypeToggled(type: Int, animate: Boolean) {
        if (selected) {
            lineView.visibility = View.INVISIBLE
        } else {
            lineView.visibility = if (type <= 0) View.VISIBLE else View.INVISIBLE
        }
        thumbnailTagButton.setMuted(type == 0)
        var topMargin = DensityUtils.dp(7f) * (if (type <= 1) type else VISIABLE_LABEL_COUNT)
        if (animate && type > 0) {
            topMargin += DensityUtils.dp(2f)
        }
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        AnimationHelper.animateValue(thumbnailTagButton, layoutParams.topMargin, topMargin + topOffset, 200)
    }

    /**
     * Sets the margin at once without animation. It always adds 2dp and ignores topOffset, so type
     * 2 gives 16dp.
     */
    override fun applyMarkerTypeMargin(type: Int) {
        val layoutParams = thumbnailTagButton.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DensityUtils.dp(7f) * (if (type <= 1) type else VISIABLE_LABEL_COUNT) + DensityUtils.dp(2f)
        thumbnailTagButton.layoutParams = layoutParams
    }

    /**
     * Animates the body's height between 0 and secondMarkerHeight over 200 ms in either direction.
     */
    override fun animateBody(show: Boolean) {
        if (show) {
            AnimationHelper.animateValue(bodyView, 0, TimelineMetrics.secondMarkerHeight, 200)
        } else {
            AnimationHelper.animateValue(bodyView, TimelineMetrics.secondMarkerHeight, 0, 200)
        }
    }

    /**
     * Visibility changes in onAnimationEnd, which ValueAnimator also calls after cancel() or
     * end(), so an interrupted run still applies it. The list is read when the run finishes, so
     * marks set after this call are also updated.
     */
    fun addKeyFrameAnimatorListener(valueAnimator: ValueAnimator?, visible: Boolean) {
        valueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                for (markView in keyFrameMarkerList) {
                    if (visible) {
                        markView.visibility = View.VISIBLE
                    } else {
                        markView.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
    }


    /**
     * Despite its name, firstLabelView ends up as the last FixRightLabelView child. Its textLeft
     * is the boundary: every other child except the thumbnail and border is hidden when its right
     * edge passes it. With textLeft 200, a child ending at 210 is hidden and one ending at 180 is
     * shown.
     */
    fun hideOverlappingLabels(viewGroup: ViewGroup) {
        var firstLabelView: FixRightLabelView? = null
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is FixRightLabelView) {
                firstLabelView = viewGroup.getChildAt(i) as FixRightLabelView
            }
        }

        // With no FixRightLabelView present, every child keeps its current visibility.
        if (firstLabelView == null) {

            return
        }

        val labelRight = firstLabelView.textLeft
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view != firstLabelView && view != thumbnailView && view != borderView) {
                if (view.right > labelRight) {
                    view.visibility = View.INVISIBLE
                } else {
                    view.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * These accessors and keyFrameMarkerList read and replace the same field; the list is stored
     * as passed, without copying.
     */
    fun getKeyFrameMarkList(): List<KeyFrameMarkView> {
        return keyFrameMarks
    }

    fun setKeyFrameMarkList(keyFrameMarkViews: List<KeyFrameMarkView>) {
        keyFrameMarks = keyFrameMarkViews
    }

    /**
     * Adds the tag view's width to the label's start margin: a start margin of 6 px and a tag 40
     * px wide give 46 px. A null tag view leaves the margin unchanged. Each run adds the width
     * again, so it is posted only once per body rebuild.
     */
    private class LabelMarginRunnable(private val label: VideoInfoLabel, private val view: View?) : Runnable {
        override fun run() {
            val lp = label.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = lp.marginStart + if (view != null) view.width else 0
            label.layoutParams = lp
        }
    }

    var keyFrameMarkerList: List<KeyFrameMarkView>
        get() = keyFrameMarks
        set(value) {
            keyFrameMarks = value
        }

    /**
     * Each constructor calls initViews right after super, so the views exist before any other
     * member is used.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    companion object
}
