package com.kwai.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An item icon with a mask drawn over it; the mask's level shows the item's state (the face magic
 * list sets 1 for a plain item and 3 for the selected one).
 */
class ProgressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    var maskDrawable: Drawable? = null
        set(value) {
            field?.callback = null
            field = value
            value?.callback = this
            invalidate()
        }

    override fun verifyDrawable(who: Drawable): Boolean = who === maskDrawable || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskDrawable?.let {
            it.setBounds(0, 0, width, height)
            it.draw(canvas)
        }
    }
}
