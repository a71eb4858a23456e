package com.kwai.videoeditor.widget.customView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.RelativeLayout
import com.kwai.video.utils.NewTipsVersionController
import com.kwai.videoeditor.R

/**
 * A "new" mark in the top right corner of a menu entry: a red dot or the brand "new" badge.
 * attachTo/anchorTo show it only while its key is new in this version and has not been dismissed;
 * dismiss/detachFrom remove it for good, hide only takes it off.
 */
class NewTipsView(context: Context, private val key: String, private val type: TipType) : View(context) {

    enum class TipType {
        TYPE_DOT, TYPE_BRAND
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF4D4D") }
    private val dotSize = (8 * resources.displayMetrics.density).toInt()
    private var bitmap: Bitmap? = null

    init {
        if (type == TipType.TYPE_BRAND) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_new_feature_new)
        }
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        requestLayout()
        invalidate()
    }

    /** Shows the mark on [parent], [right] and [top] pixels in from its top right corner. */
    fun show(parent: RelativeLayout, right: Int, top: Int) {
        (this.parent as? RelativeLayout)?.removeView(this)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.topMargin = top
        params.rightMargin = right
        parent.addView(this, params)
    }

    fun attachTo(parent: RelativeLayout, right: Int, top: Int) {
        if (isNew()) {
            show(parent, right, top)
        }
    }

    fun anchorTo(parent: RelativeLayout, right: Int, top: Int) = attachTo(parent, right, top)

    fun hide(parent: RelativeLayout) {
        parent.removeView(this)
    }

    fun detachFrom(parent: RelativeLayout) {
        hide(parent)
        prefs(context).edit().putBoolean(key, true).apply()
    }

    fun dismiss(parent: RelativeLayout) = detachFrom(parent)

    private fun isNew(): Boolean =
        NewTipsVersionController.isKeyInVersionRange(key) && !prefs(context).getBoolean(key, false)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = bitmap
        if (image != null) {
            setMeasuredDimension(image.width, image.height)
        } else {
            setMeasuredDimension(dotSize, dotSize)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap
        if (image != null) {
            canvas.drawBitmap(image, 0f, 0f, null)
        } else {
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint)
        }
    }

    private companion object {
        fun prefs(context: Context) = context.getSharedPreferences("new_tips", Context.MODE_PRIVATE)
    }
}
