/*
 * A round record button that shows a pulsing ring while pressed and reports long-press recording
 * to a listener. On touch down it switches to the effect bitmap and starts an endlessly repeating
 * animator, which grows the ring outward while fading it. On release or cancel the animator is
 * cancelled, and its end callback restores the normal bitmap and clears the press flags. The
 * long-click listener reports start, so stop is reported on release only after a long press.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.kwai.videoeditor.R

import unnamed.CustomRecordListener

class CustomRecordView  @JvmOverloads constructor(
        private val context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    /**
     * Current inset of the pulsing shape, animated from maxRadius down to 0.
     */
    private var ringRadius: Int = 0
    /**
     * Inset of the filled base shape, taken from the dp_20 dimension.
     */
    private var maxRadius: Int = 0
    private var ringColor: Int = 0
    var fillColor: Int = 0
    private var pressed: Boolean = false
    var currentBitmap: Bitmap? = null
    var effectBitmap: Bitmap? = null
    var normalBitmap: Bitmap? = null
    private var longPressed = false

    var viewHeight = 0F
    var viewWidth = 0F
    /**
     * Zero means initSize has not yet captured the view size.
     */
    var initialHeight = 0

    var animator: ValueAnimator? = null
    private var listener: CustomRecordListener? = null

    private val mPaint: Paint by lazy {
        Paint()
    }

    init {
        init()
    }

    fun startRecording() {
        if (animator == null) {
            // Created once and reused. The value goes from 1 to 0 over 1500 ms and repeats until
            // cancelled.
            animator = ValueAnimator.ofFloat(1f, 0f).setDuration(1500)
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.addUpdateListener { animation ->
                val v = animation.animatedValue as Float
                // Alpha is 177 times v. At v = 0.5 with maxRadius 40, the alpha is 88 and the
                // inset is 20.
                ringColor = Color.argb((177 * v).toInt(), 255, 80, 0)
                ringRadius = (v * maxRadius).toInt()
                invalidate()
            }
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // With infinite repeats the animator only ends through cancel, and cancel also
                    // triggers this end callback, so each release runs reset.
                    reset()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        // start on an already running animator restarts it from v = 1.
        animator?.start()
    }

    fun stopRecording() {
        // Reports stop even when no long press started recording. Cancelling also runs reset
        // through the end callback.
        animator?.cancel()
        listener?.onRecordStop()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Size is captured on the first draw, when width and height are known.
        initSize()

        //draw fill ring
        mPaint.color = fillColor
        drawRing(canvas, maxRadius)

        //draw pressed ring
        if (pressed) {
            mPaint.color = ringColor
            drawRing(canvas, ringRadius)
        }

        //draw center image
        drawCenterImage(canvas)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                currentBitmap = effectBitmap
                startRecording()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Stop is reported only when the long-click listener has already reported start.
                if (longPressed == true) {
                    listener?.onRecordStop()
                }
                animator?.cancel()
            }
        }
        // Passing the event to View keeps its long-press detection running, which is what fires
        // the long-click listener.
        return super.onTouchEvent(event)
    }

    fun setCustomViewListener(customViewListener: CustomRecordListener) {
        listener = customViewListener
    }

    private fun reset() {
        pressed = false
        longPressed = false
        currentBitmap = normalBitmap
        // Restores the full ring alpha that the animation had faded.
        ringColor = Color.argb(177, 255, 80, 0)
        invalidate()
    }

    fun init() {
        pressed = false
        maxRadius = resources.getDimension(R.dimen.dp_20).toInt()
        mPaint.isAntiAlias = true
        ringColor = Color.argb(177, 255, 80, 0)
        fillColor = Color.rgb(255, 80, 0)
        // Both bitmaps must decode, because drawCenterImage force-unwraps currentBitmap.
        normalBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.record_btn_record)
        effectBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_effect)
        currentBitmap = normalBitmap

        setOnLongClickListener {
            longPressed = true
            listener?.onRecordStart()
            // Returns false, so the long click counts as not handled.
            false
        }
    }

    fun initSize() {
        // Captured only once. Later size changes are not picked up.
        if (initialHeight == 0) {
            viewHeight = height.toFloat()
            viewWidth = width.toFloat()
            initialHeight = height
        }
    }

    fun drawCenterImage(canvas: Canvas) {
        // Centers the bitmap. For a 120 px view and a 60 px bitmap, x is 30.
        val x = (viewWidth - currentBitmap!!.width) / 2
        val y = (viewHeight - currentBitmap!!.height) / 2

        mPaint.color = Color.WHITE
        canvas.drawBitmap(currentBitmap!!, x, y, mPaint)
    }

    fun drawRing(canvas: Canvas, radius: Int) {
        // Insets by half the radius on each side, so the shape's width is viewWidth minus radius.
        // The corner radius is half that width, which gives a circle in a square view. For
        // example, a 120 px view with radius 40 gives a rect from 20 to 100 with corner 40.
        val startX: Float = (radius.toFloat()) / 2
        val rectF = RectF(startX, startX, viewWidth - startX, viewHeight - startX)
        mPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rectF, (viewWidth - radius) / 2, (viewWidth - radius) / 2, mPaint)
    }
}
