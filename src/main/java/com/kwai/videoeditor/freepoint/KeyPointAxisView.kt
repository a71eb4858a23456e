/*
 * Horizontal timeline that stacks a waveform marker strip and a draggable key-point marker strip
 * inside a scroll view, with a scale control above them. Both strips are centered with half-screen
 * margins, and every time-to-pixel conversion goes through the wave marker, so time reads as 0.0
 * until bindData has created it. bindData rebuilds both strips unless only the key points changed.
 * Scrolling, scaling and key-point drags are forwarded to the AxisListener with times rather than
 * pixels.
 */
package com.kwai.videoeditor.freepoint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.axis.refactor.MyHorizontalScrollView
import com.kwai.videoeditor.widget.customView.customeditorview.OperationScaleView
import unnamed.AxisListener
import unnamed.DensityUtils
import unnamed.DeviceIdProvider
import unnamed.KeyPointAxisData
import unnamed.KeyPointData
import unnamed.KeyPointMarkerListener
import unnamed.PointDataComparator

class KeyPointAxisView : FrameLayout {

    private var scrollView: MyHorizontalScrollView? = null
    private var scaleView: OperationScaleView? = null
    private var markerContainer: FrameLayout? = null
    private var pointContainer: FrameLayout? = null
    private var keyPointMarkerView: KeyPointMarkerView? = null
    private var wavePointMarkerView: WavePointMarkerView? = null

    private var data: KeyPointAxisData? = null
    /**
     * The point container's margins are this much smaller than the marker container's, and the key
     * marker is this much wider on each side.
     */
    private var pointOffset = DensityUtils.dp2px(5F)
    private var listener: AxisListener? = null
    /**
     * Time the axis scrolls back to after every scale change; callers set it, and it starts at
     * 0.0.
     */
    var sacleSeekPts: Double = 0.0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    /**
     * Converts the scroll view's scrollX through the wave marker; it is 0.0 before bindData or
     * without a scroll view.
     */
    val currentTime: Double get() = scrollXToTime(scrollView?.scrollX ?: 0) ?: 0.0

    /**
     * Reads 1.0 only when the scale view is absent, because initView starts it at 2.
     */
    val scale: Float get() = scaleView?.operateScale ?: 1.0F

    fun setListener(listener: AxisListener?) {
        this.listener = listener
    }

    private fun initView() {
        View.inflate(context, R.layout.widget_keypoint_time_axis, this)
        scrollView = findViewById(R.id.key_point_scroll_view)

        centerLayouts()
        scaleView = findViewById<OperationScaleView>(R.id.key_point_timeline_scale_operate_view)?.also {
            it.operateScale = 2F //垫底的倍数
        }
        bindScaleListener()

        /*
       * 监听axis滑动
       */
        scrollView?.addOnScrollChangedListener(object : MyHorizontalScrollView.OnScrollChangedListener {
            override fun onScrollChanged(fromUser: Boolean, l: Int, t: Int, oldl: Int, oldt: Int) {
                // Each scroll passes the new offset to the key marker and repositions the wave
                // marker before the listener is told.
                keyPointMarkerView?.setScrollOffset(l)
                wavePointMarkerView?.refreshPosition()

                val currentTime = scrollXToTime(l) ?: 0.0

                listener?.onAxisScrolled(fromUser, currentTime)
            }

            override fun onScrollStateChanged(fromUser: Boolean) {

            }
        })
    }

    private fun centerLayouts() {
        //marker居中
        markerContainer = findViewById(R.id.key_point_marker_view_container)
        // The !! and the cast require the layout to contain this container as a child of a
        // RelativeLayout.
        val roll = markerContainer!!.layoutParams as RelativeLayout.LayoutParams
        // On a 1080 px wide screen both margins become 540 px.
        val marginRoll = DeviceIdProvider.screenWidth(context) / 2
        roll.leftMargin = marginRoll
        roll.rightMargin = marginRoll
        markerContainer?.layoutParams = roll

        // point居中
        pointContainer = findViewById(R.id.point_container)
        val content = pointContainer!!.layoutParams as RelativeLayout.LayoutParams
        // With a 540 px half width and a pointOffset of 15 px, both margins become 525 px.
        val margin = marginRoll - pointOffset
        content.leftMargin = margin
        content.rightMargin = margin
        pointContainer?.layoutParams = content
    }

    private fun bindScaleListener() {
        scaleView?.onScaleListener = object : OperationScaleView.OnScaleListener {
            override fun onScaleStart(scale: Float) {

            }

            override fun onScaleEnd(scale: Float) {

            }

            override fun onScale(scale: Float) {
                // The scale is applied first so the strips have their new widths, then the saved
                // time is converted with the new scale and scrolled to.
                applyScale(scale)
                scrollToTime(sacleSeekPts)
                wavePointMarkerView?.refreshPosition()
            }

        }
    }

    private fun applyScale(scale: Float) {
        // Both strips get the same scale and recompute their widths, so their time axes stay the
        // same length.
        keyPointMarkerView?.data?.applyScale(scale)
        keyPointMarkerView?.updateWidth()

        wavePointMarkerView?.data?.applyScale(scale)
        wavePointMarkerView?.updateWidth()
    }

    /**
     * Uses the wave marker's pixel scale for both strips, and returns null before bindData.
     */
    private fun timeToScroll(time: Double): Double? {
        return wavePointMarkerView?.timeToPixel(time)
    }

    fun bindData(data: KeyPointAxisData) {
        //相同的波形数据
        if (PointDataComparator.isSame(data.waveData, this.data?.waveData) &&
                !PointDataComparator.isSame(data.keyPointData, this.data?.keyPointData)) {

            this.data = data
            setKeyPointData(data.keyPointData)
            return
        }

        // Old strips are removed so that repeated binds don't stack views.
        markerContainer?.removeAllViews()
        pointContainer?.removeAllViews()

        this.data = data

        wavePointMarkerView = WavePointMarkerView.inflate(context, R.layout.widget_point_marker_wave, data.waveData)
        // The wave strip is exactly as wide as the duration in pixels.
        val waveWidth = wavePointMarkerView!!.timeToPixel(data.duration).toInt()
        markerContainer?.addView(wavePointMarkerView, RelativeLayout.LayoutParams(waveWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
        wavePointMarkerView?.bindData()


        keyPointMarkerView = KeyPointMarkerView.inflate(context, R.layout.widget_point_marker_key, data.keyPointData).also {
            it.offsetMargin = pointOffset
        }

        // The key strip adds pointOffset on both sides of the duration width, matching its
        // offsetMargin.
        val keyWidth = keyPointMarkerView!!.timeToPixel(data.duration).toInt() + pointOffset * 2
        val params = RelativeLayout.LayoutParams(keyWidth, RelativeLayout.LayoutParams.MATCH_PARENT)

        // The key strip sits 60 dp below the top of its container.
        params.topMargin = DeviceIdProvider.dp2px(60F)
        pointContainer?.addView(keyPointMarkerView, params)
        keyPointMarkerView?.bindData()
        // Set after bindData, because KeyPointMarkerView passes the listener to an inner view that
        // bindData finds.
        keyPointMarkerView?.setListener(object : KeyPointMarkerListener {
            override fun onKeyPointMoved(time: Double) {
                listener?.onKeyPointMoved(time)
            }

            override fun onKeyPointMoveEnd(time: Double) {
                listener?.onKeyPointMoveEnd(time)
            }
        })

        val time = data.currentTime
        //延迟滚动
        post {
            scrollToTime(time)
            val scrollX = timeToScroll(time)?.toInt() ?: 0
            // Gives the key marker the same offset directly instead of relying only on the scroll
            // callback.
            keyPointMarkerView?.setScrollOffset(scrollX)
        }

    }

    /**
     * Swaps data on the existing key strip and rebinds without changing its width; this does
     * nothing if no strip exists yet.
     */
    private fun setKeyPointData(data: KeyPointData) {
        keyPointMarkerView?.data = data
        keyPointMarkerView?.bindData()
    }

    fun scrollToTime(time: Double) {
        // Without a wave marker the time converts to 0.0, so the axis scrolls to its start.
        val scrollTo = timeToScroll(time) ?: 0.0
        scrollView?.scrollTo(scrollTo.toInt(), 0)
    }

    private fun scrollXToTime(x: Int): Double? {
        return wavePointMarkerView?.pixelToTime(x)
    }
}
