package com.kwai.videoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import unnamed.ProgressCallback
import unnamed.ProgressView

/**
 * Export progress as an animation with the percentage under it; the listener is told once
 * when it reaches 100.
 */
class ExportProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ProgressView {

    @JvmField
    var mProgress: LottieAnimationView? = null
    @JvmField
    var mText: TextView? = null

    private var mListener: ProgressCallback? = null
    private var finished = false

    init {
        addView(LottieAnimationView(context).apply { id = R.id.progress_animation },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(TextView(context).apply { id = R.id.progress_text },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        ExportProgressView_ViewBinding(this, this)
    }

    fun setMListener(listener: ProgressCallback?) {
        mListener = listener
    }

    override fun setProgress(progress: Float, animate: Boolean) {
        val value = progress.coerceIn(0f, 100f)
        mProgress?.progress = value / 100f
        mText?.text = "${value.toInt()}%"
        if (value >= 100f && !finished) {
            finished = true
            mListener?.onFinished()
        } else if (value < 100f) {
            finished = false
        }
    }
}
