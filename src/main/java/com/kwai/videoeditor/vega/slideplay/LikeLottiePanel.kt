/*
 * Overlay that plays a 300-pixel Lottie animation at a touch point or at the panel centre. Each
 * play adds a new view that removes itself when its animation ends. A listener can intercept touch
 * plays, but centre plays ignore the listener.
 */
package com.kwai.videoeditor.vega.slideplay

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import unnamed.LikeChangeListener
import java.util.ArrayList

class LikeLottiePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: LikeChangeListener? = null

    fun playAtCenter() {
        // Subtracting half the 300-pixel size centres the view, so a 1080x1920 panel places it at
        // (390, 810).
        playAt((width / 2 - 150).toFloat(), (height / 2 - 150).toFloat())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A detached panel drops any animations still running. They are collected first so removal
        // does not disturb iteration over children.
        children.filterTo(ArrayList()) { it is LottieAnimationView }
            .takeIf { it.isNotEmpty() }
            ?.forEach { removeView(it as LottieAnimationView) }
    }

    fun setLikeListener(listener: LikeChangeListener) {
        this.listener = listener
    }

    fun playAtTouch(e: MotionEvent) {
        // True means the listener handled the like itself, so no animation plays here.
        if (listener?.onLikeChanged(true) == true) return // 交给前面的去处理
        // The 150 offset puts the touch point at the animation's centre.
        playAt(e.x - 150, e.y - 150)
    }

    private fun playAt(x: Float, y: Float) {
        val b = LottieAnimationView(context)
        b.setAnimation("vega/lottie/templatelike/fullscreen/data.json")
        b.repeatCount = 0
        b.layoutParams = FrameLayout.LayoutParams(300, 300)
        b.x = x
        b.y = y
        b.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束释放动画资源
                removeView(b)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        b.playAnimation()
        // Running animations are never cancelled, so rapid taps stack several views at once.
        addView(b)
    }

    companion object
}
