/*
 * Builds and drives the timeline marker for text-style and text or subtitle sticker tracks.
 * initViews stacks three children vertically: a colored body (title, indicator strip and label
 * views), a thin line and a tag button. setData picks colors and the theme from the track's source
 * type, rebuilds the label views and passes on the indicator values. expand and collapse animate
 * the body's height and top margin over 200 ms, and each cancels any running animator first. Touch
 * interception and the margin callbacks keep the tag button's hit area and vertical offset in step
 * with the marker state.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.proto.kn.SourceType
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.view.FixRightLabelView
import com.kwai.videoeditor.widget.customView.axis.refactor.view.LabelView

import unnamed.AnimationHelper
import unnamed.ClickableInterface
import unnamed.DensityUtils
import unnamed.LabelItem
import unnamed.MarkerListener
import unnamed.MarkerViewManager
import unnamed.SelectionListener
import unnamed.TimelineMetrics

class TextMarkerView : AbsTagMarkerView, NewTimeAxisView.TimeAxisListener, MarkerViewManager.MarkerEventListener,
        SelectionListener, MarkerListener {

    companion object {
        /**
         * Sets the height to thumbnailHeight and stores the track. setData is not called here, so
         * colors, labels and title stay unset until the caller binds data.
         */
        fun create(context: Context, track: TimeLineData.TrackData): TextMarkerView {
            val view = TextMarkerView(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimelineMetrics.thumbnailHeight)
            view.track = track
            return view
        }
    }
    /**
     * Created in initViews. It is shown only while the marker is selected, and only after a 200 ms
     * delay.
     */
    private var indicatorView: AnimationIndicatorMarkerView? = null
    /**
     * Kept in a field so the next expand or collapse can cancel it. Otherwise two update listeners
     * would overwrite the body's layout params on every frame.
     */
    private var hideAnimator: ValueAnimator? = null
    private var showAnimator: ValueAnimator? = null
    private var clickableInterface: ClickableInterface? = null
    /**
     * Added on every side of the tag button's rect in onInterceptTouchEvent, so touches slightly
     * outside the button still reach it.
     */
    private val hitPadding: Int = DensityUtils.dpToPx(12f)

    /**
     * create uses this constructor. It builds the child hierarchy through initViews.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    /**
     * The factor runs from 1 to 0, shrinking the body while its top margin grows. With
     * secondMarkerHeight 40 px and 1.5 dp equal to 3 px, the midpoint gives a height of 20 and a
     * margin of (0.5 * 37).toInt() = 18.
     */
    override fun collapse() {
        if (showAnimator != null && showAnimator!!.isRunning()) showAnimator!!.cancel()
        if (hideAnimator != null && hideAnimator!!.isRunning()) hideAnimator?.cancel()
        hideAnimator = ValueAnimator.ofFloat(1f, 0f)
        hideAnimator?.setDuration(200)
        hideAnimator?.addUpdateListener { valueAnimator ->
            val factor = valueAnimator.animatedValue as Float
            val layoutParams = bodyView?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = (TimelineMetrics.secondMarkerHeight * factor).toInt()
            // The margin ends at secondMarkerHeight minus 1.5 dp, the same target
            // setBodyExpanded(true) animates to.
            layoutParams.topMargin = ((1 - factor) * (TimelineMetrics.secondMarkerHeight - DensityUtils.dpToPx(1.5f))).toInt()
            bodyView?.requestLayout()
        }
        hideAnimator?.start()
        // The selection flags, line, tag button margin and key-frame markers change at once, while
        // the body is still shrinking.
        ifSelected = false
        thumbnailTagButton?.isSelected = false
        line?.visibility = View.VISIBLE
        // This non-null cast throws if thumbnailTagButton is null, so collapse needs initViews to
        // have run.
        val layoutParams = thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0
        thumbnailTagButton?.layoutParams = layoutParams
        keyFrameMarkerList?.forEach {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * The factor runs from 0 to 1. The height grows to secondMarkerHeight while the top margin
     * falls from that height to 0, so the body appears to rise from its bottom edge.
     */
    override fun expand() {
        ifSelected = true
        thumbnailTagButton?.isSelected = true
        if (showAnimator != null && showAnimator!!.isRunning()) showAnimator!!.cancel()
        if (hideAnimator != null && hideAnimator!!.isRunning()) hideAnimator?.cancel()
        showAnimator = ValueAnimator.ofFloat(0f, 1f)
        showAnimator?.setDuration(200)
        showAnimator?.addUpdateListener { valueAnimator ->
            val factor = valueAnimator.animatedValue as Float
            val layoutParams = bodyView?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = (TimelineMetrics.secondMarkerHeight * factor).toInt()
            layoutParams.topMargin = ((1 - factor) * TimelineMetrics.secondMarkerHeight).toInt()
            bodyView?.requestLayout()
        }
        showAnimator?.start()
        line?.visibility = View.INVISIBLE
        // The 200 ms delay matches the animation length, so the indicator and key-frame markers
        // appear only once the body has reached full height.
        postDelayed({
            indicatorView?.visibility = View.VISIBLE
            keyFrameMarkerList?.forEach {
                it.visibility = View.VISIBLE
            }
        }, 200)
    }

    override fun onDeselected() {
        super.onDeselected()
        indicatorView?.visibility = View.GONE
    }

    /**
     * Uses the same 200 ms delay as expand, so the indicator waits until the body has grown.
     */
    override fun onSelectedDelayed() {
        super.onSelectedDelayed()
        postDelayed({
            indicatorView?.visibility = View.VISIBLE
        }, 200)
    }

    /**
     * The body starts at height 0, so the marker is collapsed until expand animates it open. The
     * order of the container's children gives the layout from top to bottom: body, line, tag
     * button.
     */
    fun initViews() {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        bodyView = RelativeLayout(context)
        val bodyLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        bodyLayoutParams.marginStart = TimelineMetrics.labelMarginStart
        container.addView(bodyView, bodyLayoutParams)

        // The title fills the body, centered, and is inset by titleMargin from the start and top.
        title = TextView(context)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        titleParams.marginStart = TimelineMetrics.titleMargin
        titleParams.topMargin = TimelineMetrics.titleMargin
        title?.maxLines = 1
        title?.setTextColor(Color.WHITE)
        title?.textSize = 10f
        bodyView?.addView(title, titleParams)

        // The indicator is pinned to the body's bottom edge, above indicatorBottomMargin.
        indicatorView = AnimationIndicatorMarkerView(context, null)
        val indicatorParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimelineMetrics.indicatorHeight)
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        indicatorParams.bottomMargin = TimelineMetrics.indicatorBottomMargin
        bodyView?.addView(indicatorView, indicatorParams)

        line = View(context)
        val lineParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimelineMetrics.gapPx)
        lineParams.marginStart = TimelineMetrics.markerTagButtonOffset
        container.addView(line, lineParams)

        thumbnailTagButton = ThumbnailTagButton(context)
        val btnParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TimelineMetrics.tagButtonHeight)
        container.addView(thumbnailTagButton, btnParams)
    }

    /**
     * On ACTION_DOWN, clickableInterface decides whether the tag button can be clicked; with none
     * set, it stays clickable. The method returns false, letting children handle the event, when
     * the touch falls inside the border view or inside the tag button's enlarged rect. Any other
     * touch is intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            thumbnailTagButton?.isClickable = clickableInterface?.canClick(this@TextMarkerView) ?: true
            thumbnailTagButton?.isEnabled = clickableInterface?.canClick(this@TextMarkerView) ?: true
        }
        IntArray(2).also {
            thumbnailTagButton?.getLocationInWindow(it)
            (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams)
                    .let { mp ->
                        return if (isTouchInBorder(ev)) false else {
                            // For a button at (100, 500), 40 x 30 px, with 12 px padding and a 14
                            // px top margin, the rect is left 88, top 474, right 152, bottom 542.
                            // A touch at (150, 480) falls inside, so the method returns false.
                            Rect().apply {
                                set(it[0] - hitPadding,
                                        it[1] - hitPadding - mp.topMargin,
                                        it[0] + (thumbnailTagButton?.width
                                                ?: 0) + hitPadding,
                                        it[1] + (thumbnailTagButton?.height
                                                ?: 0) + hitPadding)
                            }.contains(ev.rawX.toInt(), ev.rawY.toInt()).not()
                        }
                    }
        }
    }

    fun setClickableInterface(clickableInterface: ClickableInterface) {
        this.clickableInterface = clickableInterface
    }

    /**
     * Binding runs in three passes over the same MarkerTrack: colors and border drawables, then
     * themeColorId, then labels, title and indicator values. A sourceType or stickerType that
     * matches no branch leaves the colors from the previous bind in place.
     */
    override fun setData(track: TimeLineData.TrackData) {
        super.setData(track)
        if (track is TimeLineData.MarkerTrack) {
            when (track.sourceType) {
                SourceType.SourceTextStyleTypeA.value -> {
                    bodyView?.setBackgroundResource(R.color.marker_text_style_a_color)
                    line?.setBackgroundResource(R.color.marker_text_style_a_color)
                    indicatorView?.setBackgroundResource(R.color.marker_text_style_a_animation_bg_color)
                    indicatorView?.setArrowColorRes(R.color.marker_text_style_a_animation_arrow_color)
                    thumbnailTagButton?.setSelectedBorderDrawable(R.drawable.thumbnail_tag_selected_white)
                    thumbnailTagButton?.setUnselectedBorderDrawable(R.drawable.tag_border_text_style_a)
                }
                SourceType.SourceTextStyleTypeB.value -> {
                    bodyView?.setBackgroundResource(R.color.marker_text_style_b_color)
                    line?.setBackgroundResource(R.color.marker_text_style_b_color)
                    indicatorView?.setBackgroundResource(R.color.marker_text_style_b_animation_bg_color)
                    indicatorView?.setArrowColorRes(R.color.marker_text_style_b_animation_arrow_color)
                    thumbnailTagButton?.setSelectedBorderDrawable(R.drawable.thumbnail_tag_selected_white)
                    thumbnailTagButton?.setUnselectedBorderDrawable(R.drawable.tag_border_text_style_b)
                }
                SourceType.SourceTextStyleTypeC.value -> {
                    bodyView?.setBackgroundResource(R.color.marker_text_style_c_color)
                    line?.setBackgroundResource(R.color.marker_text_style_c_color)
                    indicatorView?.setBackgroundResource(R.color.marker_text_style_c_animation_bg_color)
                    indicatorView?.setArrowColorRes(R.color.marker_text_style_c_animation_arrow_color)
                    thumbnailTagButton?.setSelectedBorderDrawable(R.drawable.thumbnail_tag_selected_white)
                    thumbnailTagButton?.setUnselectedBorderDrawable(R.drawable.tag_border_text_style_c)
                }
                SourceType.SourceSticker.value -> {
                    // Sticker tracks are split by the stickerType string. Only the subtitle and
                    // text values have colors.
                    when (track.stickerType) {
                        "sticker_type_subtitle" -> {
                            bodyView?.setBackgroundResource(R.color.marker_subtitle_color)
                            line?.setBackgroundResource(R.color.marker_subtitle_color)
                            indicatorView?.setBackgroundResource(R.color.marker_subtitle_animation_bg_color)
                            indicatorView?.setArrowColorRes(R.color.marker_subtitle_animation_arrow_color)
                            thumbnailTagButton?.setSelectedBorderDrawable(R.drawable.thumbnail_tag_selected_white)
                            thumbnailTagButton?.setUnselectedBorderDrawable(R.drawable.tag_border_moviesubtitle)
                        }
                        "sticker_type_text" -> {
                            bodyView?.setBackgroundResource(R.color.marker_textsticker_color)
                            line?.setBackgroundResource(R.color.marker_textsticker_color)
                            indicatorView?.setBackgroundResource(R.color.marker_textsticker_animation_bg_color)
                            indicatorView?.setArrowColorRes(R.color.marker_textsticker_animation_arrow_color)
                            thumbnailTagButton?.setSelectedBorderDrawable(R.drawable.thumbnail_tag_selected_white)
                            thumbnailTagButton?.setUnselectedBorderDrawable(R.drawable.tag_border_textsticker)
                        }
                    }
                }
            }
        }
        // swallow clicks on the body
        bodyView?.setOnClickListener { }
        // themeColorId is only assigned, never cleared, so a track that matches no branch keeps
        // the previous value.
        if (track is TimeLineData.MarkerTrack) {
            when (track.sourceType) {
                SourceType.SourceTextStyleTypeA.value -> this.themeColorId = R.color.marker_text_style_a_color
                SourceType.SourceTextStyleTypeB.value -> this.themeColorId = R.color.marker_text_style_b_color
                SourceType.SourceTextStyleTypeC.value -> this.themeColorId = R.color.marker_text_style_c_color
                SourceType.SourceSticker.value -> {
                    if (track.stickerType == "sticker_type_text") {
                        themeColorId = R.color.marker_textsticker_color
                    } else if (track.stickerType == "sticker_type_subtitle") {
                        themeColorId = R.color.marker_subtitle_color
                    }
                }
            }
        }

        // Removes any LabelView children of the body before adding new labels, so calling setData
        // again does not stack label views.
        if (track is TimeLineData.MarkerTrack) {
            // drop the label views added by a previous bind
            val oldLabelViews = ArrayList<View>()
            bodyView?.let { body ->
                for (i in 0 until body.childCount) {
                    if (body.getChildAt(i) is LabelView) {
                        oldLabelViews.add(body.getChildAt(i))
                    }
                }
            }
            oldLabelViews.forEach {
                bodyView?.removeView(it)
            }
            val markerTagData = track
            // Only the LabelItem entries of labels are kept. If none remain, no label group is
            // added.
            val labelItems = markerTagData.labels.filter {
                it is LabelItem
            }.map {
                it as LabelItem
            }
            if (labelItems.isNotEmpty()) {
                val labelViewGroup = FixRightLabelView.build(context, labelItems)
                (bodyView as RelativeLayout).addView(labelViewGroup, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            //设置title
            title?.text = markerTagData.title
            // The tag button shows the first character of the title. A null or empty title leaves
            // the button's previous text.
            val titleText = markerTagData.title
            if (!titleText.isNullOrEmpty()) {
                thumbnailTagButton?.setText(titleText.subSequence(0, 1).toString())
            }
            val firstValue = markerTagData.firstValue
            val secondValue = markerTagData.secondValue
            val thirdValue = markerTagData.thirdValue

            //绑定数据
            setIndicatorValues(track.position, firstValue, secondValue, thirdValue)

            // Falls back to white when themeColorId is null.
            thumbnailTagButton?.let {
                themeColorId?.apply {
                    it.setColorTheme(this)
                } ?: it.setColorTheme(R.color.white)
            }
            // Reapplies the current selection so a rebind does not reset the button's look.
            thumbnailTagButton?.setSelected(ifSelected)
        }
    }

    /**
     * The listener is installed on the tag button, not on this view, and receives this view as the
     * source. Body clicks are swallowed in setData. If thumbnailTagButton is null, the listener is
     * dropped.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        thumbnailTagButton?.setOnClickListener {
            l?.onClick(this@TextMarkerView)
        }
    }

    /**
     * Forwards straight to the indicator. A null value is passed through unchanged.
     */
    fun setIndicatorValues(position: Double, firstValue: Double?, secondValue: Double?, thirdValue: Double?) {
        indicatorView?.setIndicators(position, firstValue, secondValue, thirdValue)
    }

    /**
     * Forwards the refresh to each body child that implements TimeAxisListener.
     */
    override fun onRefresh() {
        bodyView?.apply {
            (0 until childCount)
                    .asSequence()
                    .map { getChildAt(it) }
                    .filter { it is NewTimeAxisView.TimeAxisListener }
                    .forEach {
                        (it as NewTimeAxisView.TimeAxisListener).onRefresh()
                    }
        }
    }

    /**
     * The offset is 7 dp times typeCount, or 7 dp times maxTrackCount() once typeCount is above 1.
     * For example, 0 gives 0 and marks the button selected, and 1 gives 7 dp. The margin animates
     * from its current value over 200 ms.
     */
    override fun onMarkerTypeChanged(typeCount: Int) {
        thumbnailTagButton?.setSelectedState(typeCount == 0)
        val offset = DensityUtils.dpToPx(7f) * (if (typeCount > 1) AbsTagMarkerView.maxTrackCount() else typeCount)
        val topMargin = (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        AnimationHelper.animateTopMargin(thumbnailTagButton, topMargin, offset, 200)
    }

    /**
     * Sets the margin at once, without animation. The index is capped at 2 and 2 dp is added, so 0
     * gives 2 dp, 1 gives 9 dp, and any value above 1 gives 16 dp.
     */
    override fun setLayoutIndex(value: Int) {
        val topMargin = (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams)
        topMargin.topMargin = DensityUtils.dpToPx(7f) * (if (value > 1) 2 else value) + DensityUtils.dpToPx(2f)
        thumbnailTagButton?.layoutParams = topMargin
    }

    /**
     * Uses the same offset and animation as onMarkerTypeChanged.
     */
    override fun onMarkerTypeToggled(typeCount: Int, firstType: Boolean) {
        thumbnailTagButton?.setSelectedState(typeCount == 0)
        val offset = DensityUtils.dpToPx(7f) * (if (typeCount > 1) AbsTagMarkerView.maxTrackCount() else typeCount)
        val topMargin = (thumbnailTagButton?.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        AnimationHelper.animateTopMargin(thumbnailTagButton, topMargin, offset, 200)
    }

    /**
     * true moves the body down to secondMarkerHeight minus 1.5 dp, and false moves it back to 0.
     * The body's height is not changed here.
     */
    override fun setBodyExpanded(isExport: Boolean) {

        bodyView?.let {
            val topMargin = (bodyView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            if (isExport) {
                AnimationHelper.animateTopMargin(bodyView, topMargin, TimelineMetrics.secondMarkerHeight - DensityUtils.dpToPx(1.5f), 200)
            } else {
                AnimationHelper.animateTopMargin(bodyView, topMargin, 0, 200)
            }
        }
    }

    /**
     * Compares the border view's global visible rect with the raw touch point. If borderView is
     * null, the rect stays empty and the result is false.
     */
    fun isTouchInBorder(ev: MotionEvent): Boolean {
        val boarderLocationRect = Rect()
        borderView?.getGlobalVisibleRect(boarderLocationRect)
        return boarderLocationRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

}
