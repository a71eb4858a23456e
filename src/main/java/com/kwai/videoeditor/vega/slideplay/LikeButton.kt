/*
 * Frame layout that shows a liked or unliked icon and toggles it on a click that no listener
 * consumes. A one-shot Lottie burst is drawn over the icon only when the state goes from unliked
 * to liked. setLikeStatus changes the state and icon without animation, while like() and clicks
 * take the animated path.
 */
package com.kwai.videoeditor.vega.slideplay

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import unnamed.LikeChangeListener
import java.util.ArrayList

class LikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var liked: Boolean = false

    /**
     * Looked up on first use, so the child with this id must already be in this frame before any
     * click or status update runs.
     */
    private val likeImage by lazy {
        findViewById<ImageView>(R.id.btn_mv_like)
    }

    private var listener: LikeChangeListener? = null

    init {
        // The listener may consume the change; otherwise toggle locally
        setOnClickListener {
            // A listener returning true consumes the change. A false result or no listener at all
            // (null is not true) falls through to the local toggle.
            if (listener?.onLikeChanged(!liked) != true) {
                setLiked(!liked)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Matching children are copied into a list before removal so that removing views does not
        // disturb iteration over children. Any bursts still playing are dropped.
        children.filterTo(ArrayList()) { it is LottieAnimationView }
            .takeIf { it.isNotEmpty() }
            ?.forEach { removeView(it as LottieAnimationView) }
    }

    fun setLikeListener(listener: LikeChangeListener) {
        this.listener = listener
    }

    public fun like() {
        setLiked(true)
    }

    private fun setLiked(c: Boolean) {
        // Compares with the old value, so it must run before liked is reassigned. Liking an
        // already liked button does not replay the burst.
        if (c && !liked) {
            playLikeAnimation()
        }
        updateLikeImage(c)
        liked = c
    }

    fun setLikeStatus(c: Boolean) {
        liked = c
        updateLikeImage(c)
    }

    private fun playLikeAnimation() {
        val b = LottieAnimationView(context)
        b.setAnimation("vega/lottie/templatelike/likebutton/data.json")
        b.repeatCount = 0
        // A square of the icon's width placed at the icon's position, so an icon not yet laid out
        // (width 0) gives an invisible burst.
        b.layoutParams = FrameLayout.LayoutParams(likeImage.width, likeImage.width)
        b.x = likeImage.x
        b.y = likeImage.y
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
        addView(b)
    }

    private fun updateLikeImage(like: Boolean) {
        likeImage.setImageResource(if (like) {
            R.drawable.ic_mv_detail_liked
        } else {
            R.drawable.ic_mv_detail_like
        })
    }
}
