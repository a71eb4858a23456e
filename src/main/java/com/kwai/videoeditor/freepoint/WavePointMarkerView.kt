/*
 * Draws an audio waveform as vertical white lines. bindData starts a WaveLoader for the data's
 * path, and the loader hands peak values back through onAudioDataLoaded. onDraw takes the peaks
 * that cover the data's start time and track duration and places them with timeToPixel, divided by
 * speed. updateWidth sizes the view to the track's played length. Detaching clears the disposables
 * and forgets the loaded path, so the next bindData loads again.
 */
package com.kwai.videoeditor.freepoint

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import unnamed.AudioDataListener
import unnamed.WaveScaleData
import unnamed.WaveLoader

/** The waveform track of the key-point axis: the audio's peaks drawn over its length at the axis zoom. */
class WavePointMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PointMarkVew<WaveScaleData>(context, attrs, defStyleAttr), AudioDataListener {
    private val disposables = CompositeDisposable()
    private var peaks: List<Float> = emptyList()
    private var loadedPath: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        // A View with no background skips onDraw by default, so without this the waveform would
        // never be drawn.
        setWillNotDraw(false)
    }

    companion object {
        /** Inflated with no parent; the caller adds it to its container with the width it wants. */
        @JvmStatic
        fun inflate(context: Context, layoutId: Int, data: WaveScaleData): WavePointMarkerView {
            val view = View.inflate(context, layoutId, null) as WavePointMarkerView
            view.data = data
            return view
        }
    }

    fun bindData() {
        val path = data.path ?: return
        // The path is already loaded, so the peaks are kept and only a redraw is needed, for
        // example after the start time or speed changed.
        if (path == loadedPath) {
            invalidate()
            return
        }
        loadedPath = path
        // Asks for one peak per WAVE_INTERVAL_MS of the file; the result comes back through
        // onAudioDataLoaded, and the loader gets the disposables that onDetachedFromWindow clears.
        WaveLoader(data.fileDuration, path, this, disposables).load(WAVE_INTERVAL_MS)
    }

    override fun onAudioDataLoaded(elements: List<Float>) {
        peaks = elements
        invalidate()
    }

    override fun updateWidth() {
        val params = layoutParams ?: return
        // The width is the played length, for example a track duration of 10000 at speed 2 takes
        // the width of 5000 on the axis.
        params.width = timeToPixel(data.trackDuration / data.speed).toInt()
        layoutParams = params
        invalidate()
    }

    /** Redraws after the axis has scrolled or zoomed. */
    fun refreshPosition() {
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        // Without this, a reattached view would skip loading because the path matches, even though
        // the pending load was cleared.
        loadedPath = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (peaks.isEmpty() || data.fileDuration <= 0) {
            return
        }
        val middle = height / 2f
        // The file time each peak covers, for example a 60000 ms file with 1200 peaks gives 50 ms
        // per peak.
        val msPerPeak = data.fileDuration / peaks.size
        // The index of the peak at the clip's start in the file, for example start 3000 at 50 ms
        // per peak gives index 60; it is clamped into the list.
        val first = (data.startTime / msPerPeak).toInt().coerceIn(0, peaks.size)
        val count = (data.trackDuration / msPerPeak).toInt()
        for (i in 0 until count) {
            // Stops at the end of the loaded peaks instead of throwing when the track spans more
            // peaks than exist.
            val peak = peaks.getOrNull(first + i) ?: break
            val x = timeToPixel(i * msPerPeak / data.speed).toFloat()
            // The line is symmetric around the middle, and a peak of 1 spans the full height.
            canvas.drawLine(x, middle - peak * middle, x, middle + peak * middle, paint)
        }
    }

    private val WAVE_INTERVAL_MS = 50f
}
