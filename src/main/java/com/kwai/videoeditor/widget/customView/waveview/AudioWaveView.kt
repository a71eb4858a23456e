/*
 * Shows a scrollable audio waveform under a fixed cursor and turns the horizontal scroll position
 * into a playback time. setData creates a WaveLoader, which reports samples back through
 * onAudioDataLoaded; that hides the loading state and calls buildWaveView. buildWaveView derives
 * timePerSample and the visible index range, adds one VerticalWaveView, sizes the right mask and
 * the padding, then scrolls to the start time. The scroll callback converts scrollX with
 * pixelToTime, feeds ScrollListener, refreshes the time text and snaps near scrollOffset with a
 * vibration. Until buildWaveView runs, timePerSample is 0, so pixelToTime returns 0.
 */
package com.kwai.videoeditor.widget.customView.waveview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.axis.refactor.MyHorizontalScrollView
import com.kwai.videoeditor.widget.customView.axis.refactor.WaveHorizontalScrollView
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs
import unnamed.AudioDataListener
import unnamed.AudioWaveViewEntity
import unnamed.Logger2
import unnamed.VibrationHelper
import unnamed.WaveLoader

class AudioWaveView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    AudioDataListener {

    /**
     * Time covered by one sample, in the units formatTime treats as milliseconds: totalDuration
     * divided by sample count, e.g. 60000 over 200 samples gives 300.
     */
    private var timePerSample: Double = 0.0
    private var startIndex: Int = 0
    private var endIndex: Int = 0
    /**
     * Pixel position of the scrollTime passed to buildWaveView; the snap target for
     * snapCursorToPoint.
     */
    private var scrollOffset: Float = 0f
    private var clipDuration: Double = 0.0
    private var totalDuration: Double = 0.0
    private var scrollListener: ScrollListener? = null
    /**
     * 0 when idle, 1 once a user scroll has begun, so onScrollStart fires once per gesture until
     * onScrollStop or a snap resets it.
     */
    private var scrollState: Int = 0
    private var maxAmplitude: Float = 0f
    /**
     * Distance from scrollOffset at the previous scroll event; a smaller new distance means the
     * user is moving toward the point.
     */
    private var lastScrollDelta: Double = 0.0
    /**
     * Set while the cursor sits within snapThreshold of the point, so the vibration fires only on
     * entry.
     */
    private var atPoint: Boolean = false
    private val snapThreshold = 20
    private val snapDuration = 20L
    private val pointWidth = resources.getDimension(R.dimen.point_width)

    private var waveEntity: AudioWaveViewEntity? = null
    private var waveLoader: WaveLoader? = null
    var currentTime: Double = 0.0
    private var audioData: List<Float>? = null

    private var timeRateView: TextView? = null
    private var titleView: TextView? = null
    private var scrollView: WaveHorizontalScrollView? = null
    private var waveFrame: FrameLayout? = null
    private var waveContainer: LinearLayout? = null
    private var titleLayout: LinearLayout? = null
    private var loadingView: CustomEditorMusicEffectedView? = null
    private var cursorView: View? = null
    private var leftMaskView: View? = null
    private var cursorShadow: View? = null
    private var rightMaskView: View? = null

    private var titleVisible = true
    /**
     * Pixels taken by one sample (line width plus gap); both time/pixel conversions scale by it.
     */
    private var lineStep = (resources.getDimension(R.dimen.wave_line_width) + resources.getDimension(
        R.dimen.wave_line_gap
    )).toDouble()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        View.inflate(context, R.layout.widget_audio_wave_view, this)
        timeRateView = findViewById(R.id.audio_timerate_txview)
        titleView = findViewById(R.id.audio_title_txview)
        scrollView = findViewById(R.id.waveview_scrollview)
        waveFrame = findViewById(R.id.waveview_scrollview_frame_layout)
        waveContainer = findViewById(R.id.waveview_container)
        loadingView = findViewById(R.id.wave_loading_view)
        titleLayout = findViewById(R.id.title_layout)
        cursorView = findViewById(R.id.waveview_cursor)
        leftMaskView = findViewById(R.id.waveview_left_mask)
        rightMaskView = findViewById(R.id.waveview_right_mask)
        scrollView?.addOnScrollChangedListener(object :
            MyHorizontalScrollView.OnScrollChangedListener {

            @SuppressLint("SetTextI18n")
            override fun onScrollChanged(
                fromUser: Boolean,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Negative scrollX is clamped to 0 so time and indices never go below the start.
                val x = if (scrollX < 0) 0 else scrollX
                val delta = abs(x.toDouble() - scrollOffset)

                // Snapping is tried only for user scrolls that approach the point, so moving away
                // from it is never pulled back.
                if (delta < lastScrollDelta && fromUser) {
                    snapCursorToPoint(x.toFloat())
                }

                lastScrollDelta = delta
                currentTime = pixelToTime(x.toDouble())

                // Starts a gesture only for user scrolls; programmatic scrolls still report
                // onScrolling.
                if (fromUser && scrollState == 0) {
                    scrollListener?.onScrollStart(currentTime)
                    scrollState = 1
                }
                scrollListener?.onScrolling(currentTime)

                if (titleVisible) {
                    updateTimeText()
                }

                // First and last sample indices under the clip window, e.g. lineStep 5 and x 100
                // give start 20; endIndex is refreshed only when start changes.
                val start = (x / lineStep).toInt()
                val end = ((x + timeToPixel(clipDuration)) / lineStep).toInt()
                if (startIndex != start) {
                    startIndex = start
                    endIndex = end
                }
            }

            // Ends the gesture whether or not it came from the user and reports the last computed
            // time.
            override fun onScrollStop(fromUser: Boolean) {
                scrollListener?.onScrollEnd(currentTime)
                scrollState = 0
            }

        })
    }

    /**
     * Cancels the work the WaveLoader added to the shared disposable and stops the loading
     * animation.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.clear()
        loadingView?.setStopDraw(true)
        loadingView?.release()
    }

    /**
     * The loader gets this view as its AudioDataListener, so results arrive in onAudioDataLoaded.
     */
    fun setData(audioWaveViewEntity: AudioWaveViewEntity) {
        waveEntity = audioWaveViewEntity
        waveLoader = WaveLoader(
            audioWaveViewEntity.totalDuration,
            audioWaveViewEntity.audioPath,
            this,
            compositeDisposable
        )
        waveLoader?.load(200f)
    }

    /**
     * Mutates the frame's existing margin params in place.
     */
    fun setGapBetweenWaveAndText(gap: Int) {
        (waveFrame?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = gap
    }

    /**
     * The title row is only toggled when titleVisible, so a hidden title stays hidden after
     * loading.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            if (titleVisible) {
                titleLayout?.visibility = View.INVISIBLE
            }
            scrollView?.visibility = View.INVISIBLE
            cursorView?.visibility = View.INVISIBLE
            leftMaskView?.visibility = View.INVISIBLE
            cursorShadow?.visibility = View.INVISIBLE
            rightMaskView?.visibility = View.INVISIBLE
            loadingView?.visibility = View.VISIBLE
            loadingView?.startLoading(Double.MAX_VALUE)
        } else {
            if (titleVisible) {
                titleLayout?.visibility = View.VISIBLE
            }
            scrollView?.visibility = View.VISIBLE
            cursorView?.visibility = View.VISIBLE
            leftMaskView?.visibility = View.VISIBLE
            cursorShadow?.visibility = View.VISIBLE
            rightMaskView?.visibility = View.VISIBLE
            loadingView?.visibility = View.GONE
            loadingView?.setStopDraw(true)
        }
    }

    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }

    fun setTitleTextSize(size: Float) {
        timeRateView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Colors the current time white and the "/total" part with ff6_black, e.g. "01:05/03:20" gets
     * 0–5 and 5–11, the second span covering the slash.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTimeText() {
        val totalTotalStr = formatTime(totalDuration)
        val currentTimeStr = formatTime(currentTime)
        var content = SpannableString("$currentTimeStr/$totalTotalStr")
        content.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            currentTimeStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.ff6_black)),
            currentTimeStr.length,
            (currentTimeStr.length + totalTotalStr.length + 1),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        timeRateView?.text = content
    }

    /**
     * Truncates to whole seconds and pads both parts to two digits, e.g. 65400 gives "01:05";
     * minutes are not capped, so 6000000 gives "100:00".
     */
    private fun formatTime(time: Double): String {
        val duration = (time / 1000).toInt()
        var sec = (duration % 60).toString()
        var min = (duration / 60).toString()

        if (sec.length < 2) {
            sec = "0$sec"
        }

        if (min.length < 2) {
            min = "0$min"
        }

        return "$min:$sec"
    }

    /**
     * Within 20 px of scrollOffset the view jumps exactly onto the point. The end callback is
     * posted after that scroll so the listener receives the point's own time and scrollState
     * returns to idle.
     */
    private fun snapCursorToPoint(scrollX: Float) {
        if (abs(this.scrollOffset - scrollX) < snapThreshold) {
            if (!atPoint) {
                VibrationHelper.vibrate(snapDuration)
            }
            atPoint = true
            scrollView?.scrollTo(scrollOffset.toInt(), 0)
            scrollView?.setAtPoint(true)
            scrollView?.post {
                currentTime = pixelToTime(scrollOffset.toDouble())
                scrollListener?.onScrollEnd(currentTime)
                scrollState = 0
            }
        } else {
            atPoint = false
        }
    }

    /**
     * Inverse of pixelToTime, e.g. with timePerSample 300 and lineStep 5, 1500 maps to 25 px.
     */
    private fun timeToPixel(time: Double) = time / timePerSample * lineStep

    private fun pixelToTime(pixel: Double) = pixel / lineStep * timePerSample

    fun clear() = reset()

    /**
     * scrollOffset, maxAmplitude and atPoint keep their values. The stored sample list is cleared
     * in place when it is mutable, and it is the same list object the caller passed to
     * buildWaveView.
     */
    private fun reset() {
        waveContainer?.removeAllViews()
        clipDuration = 0.0
        currentTime = 0.0
        timePerSample = 0.0
        startIndex = 0
        endIndex = 0
        totalDuration = 0.0
        (audioData as? MutableList<Float>)?.clear()
    }

    @SuppressLint("SetTextI18n")
    fun buildWaveView(
        elements: List<Float>, totalDuration: Double, clipDuration: Double,
        startTime: Double, scrollTime: Double
    ) {
        // Structural equality: the same samples skip the rebuild and only redraw.
        if (elements == audioData) {
            Logger2.log("AudioWaveView", "buildWaveView the same")
            invalidate()
            return
        }

        if (waveContainer == null) {
            return
        }

        reset()

        this.clipDuration = clipDuration
        currentTime = startTime
        this.totalDuration = totalDuration
        // Everything below derives from this ratio, so it must be set before startIndex, endIndex
        // and scrollOffset.
        timePerSample = totalDuration / elements.size
        // E.g. startTime 3000 with 300 per sample gives index 10.
        startIndex = (startTime / timePerSample).toInt()
        endIndex = ((startTime + clipDuration) / timePerSample).toInt()

        audioData = elements

        scrollOffset = timeToPixel(scrollTime).toFloat()

        maxAmplitude = elements.maxOrNull() ?: 0f
        if (titleVisible) {
            updateTimeText()
        }
        waveContainer?.removeAllViews()
        // Uses the container's current height, so the wave is sized to whatever layout has already
        // happened.
        val waveHeight = waveContainer!!.height.toFloat()
        // One lineStep per sample, e.g. 200 samples at 5 px make a 1000 px strip.
        val waveViewWidth = (elements.size * this.lineStep).toFloat()
        val waveView =
            createWaveView(waveViewWidth, waveHeight, elements, scrollTime)

        // Skipped when clipDuration is Double.MAX_VALUE. Otherwise the mask fills what the clip
        // and the cursor offset leave, clamped at 0, e.g. 1000 − 40×5 − 100 = 700.
        if (clipDuration != Double.MAX_VALUE) {
            var maskViewWidth =
                width - (endIndex - startIndex) * this.lineStep - resources.getDimension(R.dimen.wave_cursor_left)
            maskViewWidth = if (maskViewWidth < 0) 0.0 else maskViewWidth
            rightMaskView?.layoutParams?.width = maskViewWidth.toInt()
        }

        waveContainer?.addView(waveView)
        // Left padding puts the first line's centre under the cursor; right padding lets the last
        // sample scroll up to the cursor.
        waveContainer?.setPadding(
            resources.getDimension(R.dimen.wave_cursor_left).toInt() + (resources.getDimension(R.dimen.wave_line_width) * 0.5).toInt() - pointWidth.toInt(),
            0,
            width - resources.getDimension(R.dimen.wave_cursor_left).toInt(),
            0
        )


        // Posted so the scroll runs after the new wave view is laid out and the scroll range
        // includes it.
        waveView.post {
            scrollView?.scrollTo(timeToPixel(startTime).toInt(), 0)
        }
    }

    private fun createWaveView(
        viewWidth: Float,
        viewHeight: Float,
        data: List<Float>,
        currentTime: Double
    ): VerticalWaveView {
        // The marker is drawn at scrollTime's pixel position, and amplitudes are scaled against
        // maxAmplitude.
        val waveView = VerticalWaveView(
            context, viewWidth, viewHeight, data, maxAmplitude, timeToPixel(currentTime).toFloat()
        )
        // The extra pointWidth leaves room for the point marker.
        val params = ViewGroup.MarginLayoutParams((viewWidth + pointWidth).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        waveView.layoutParams = params
        return waveView
    }

    /**
     * Every time passed here comes from pixelToTime, in the same units as the entity's durations.
     */
    interface ScrollListener {
        fun onScrollStart(currentTime: Double)

        fun onScrolling(currentTime: Double)

        fun onScrollEnd(currentTime: Double)
    }

    /**
     * Does nothing to the wave if setData has not stored an entity; a missing clipDuration makes
     * the whole track the clip.
     */
    override fun onAudioDataLoaded(elements: List<Float>) {
        setLoading(false)

        waveEntity?.let {
            val clipDur = it.clipDuration
            if (clipDur == null) {
                buildWaveView(
                    elements,
                    it.totalDuration,
                    it.totalDuration,
                    it.startTime,
                    it.scrollTime
                )
            } else {
                buildWaveView(
                    elements, it.totalDuration, clipDur, it.startTime, it.scrollTime
                )
            }
        }
    }

    companion object {
    }
}
