/*
 * Draws a translucent white bar that grows with elapsed time, so drawing is the timer. start
 * records the start time and mode; onDraw measures elapsed time, draws the bar and schedules the
 * next frame, and in play mode ends the run and calls both listeners once the duration has passed.
 * Loading mode repeats a one-second sweep until stopped.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import unnamed.MusicEffectListener
import unnamed.MusicEffectedViewListener

/**
 * A bar that sweeps across the row while a track plays (startEffect: milliseconds left) or while
 * something loads (startLoading), and tells its listener when the time is up.
 */
class CustomEditorMusicEffectedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var listener: MusicEffectListener? = null
    private var soundListener: MusicEffectedViewListener? = null
    private var playDurationMs = 0.0
    private var startedAt = 0L
    private var durationMs = 0.0
    private var stopDraw = true
    private var loading = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(80, 255, 255, 255) }

    fun setmListener(listener: MusicEffectListener?) {
        this.listener = listener
    }

    /**
     * Same name as the overload above; the argument's type picks which listener is set, and both
     * are called when a play run ends.
     */
    fun setmListener(listener: MusicEffectedViewListener?) {
        soundListener = listener
    }

    /** How long the next startPlay runs, in milliseconds. */
    fun setDuration(durationMs: Double) {
        playDurationMs = durationMs
    }

    fun startPlay() {
        startEffect(playDurationMs)
    }

    fun startEffect(durationMs: Double) {
        start(durationMs, false)
    }

    fun startLoading(durationMs: Double) {
        start(durationMs, true)
    }

    private fun start(durationMs: Double, loading: Boolean) {
        this.durationMs = durationMs
        this.loading = loading
        startedAt = SystemClock.uptimeMillis()
        stopDraw = false
        invalidate()
    }

    fun resetEffect() {
        stopDraw = true
        durationMs = 0.0
        invalidate()
    }

    /**
     * Passing false again keeps the old start time, so elapsed time includes the paused span.
     */
    fun setStopDraw(stop: Boolean) {
        stopDraw = stop
        invalidate()
    }

    fun release() {
        stopDraw = true
        listener = null
        soundListener = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero or negative duration draws nothing and never reaches the end callbacks;
        // resetEffect sets it to 0, so a later setStopDraw(false) alone draws nothing.
        if (stopDraw || durationMs <= 0) {
            return
        }
        val elapsed = (SystemClock.uptimeMillis() - startedAt).toDouble()
        // The end is only noticed inside onDraw, so a view that is not drawn does not report it;
        // stopDraw is set first so the callbacks fire once.
        if (!loading && elapsed >= durationMs) {
            stopDraw = true
            listener?.onEffectEnd()
            soundListener?.setDownloading()
            return
        }
        // Play: 1000 ms into a 4000 ms run fills a quarter of the width. Loading: 2500 ms elapsed
        // gives 500 / 1000, half the width.
        val fraction = if (loading) (elapsed % LOADING_PERIOD_MS) / LOADING_PERIOD_MS else elapsed / durationMs
        canvas.drawRect(0f, 0f, (width * fraction).toFloat(), height.toFloat(), paint)
        postInvalidateOnAnimation()
    }

    companion object {
        private const val LOADING_PERIOD_MS = 1000.0
    }
}
