/*
 * A LinearLayout that applies a uniform scale matrix to its canvas during onDraw. setScale
 * rebuilds the matrix and redraws.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.LinearLayout

class ScaleViewGroup : LinearLayout {

    private var matrix: Matrix? = null

    constructor(context: Context) : super(context) {
        // LinearLayout skips onDraw by default; without this the matrix would never be applied.
        setWillNotDraw(false);
        matrix = Matrix()
        matrix?.postScale(1f, 1f)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setWillNotDraw(false);
        matrix = Matrix()
        matrix?.postScale(1f, 1f)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setWillNotDraw(false);
        matrix = Matrix()
        matrix?.postScale(1f, 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Applied after the group's own onDraw, so only drawing that follows on this canvas is
        // scaled.
        canvas.concat(matrix)
    }

    /**
     * Replaces the matrix instead of adding to it; setScale(2f) followed by setScale(0.5f) leaves
     * a scale of 0.5, not 1.
     */
    fun setScale(scale: Float) {
        matrix = Matrix()
        matrix?.postScale(scale, scale)
        invalidate()
    }
}
