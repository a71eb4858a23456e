/*
 * Acts as the pull-to-refresh header of a SmoothRefreshLayout, switching between a looping loading
 * Lottie animation, a one-shot success animation and a prompt text. bindRefreshLayout must run
 * before any callback, because it fills the lateinit view and layout fields that the other methods
 * use. While the user drags, onStatusChanged updates the prompt, and onRefresh brings back the
 * loading animation. showRefreshResult records the outcome and plays the success animation. When
 * that animation ends, the layout's refresh is completed and load-more is switched according to
 * the recorded outcome.
 */
package com.kwai.videoeditor.vega.feeds

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.IRefreshView
import me.dkzwm.widget.srl.indicator.IIndicator

class RefreshView<T : IIndicator> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IRefreshView<T> {

    private lateinit var loadingAnimation: LottieAnimationView
    private lateinit var successAnimation: LottieAnimationView
    private lateinit var refreshTextView: TextView
    private lateinit var mRefreshLayout: SmoothRefreshLayout
    /**
     * Stays null until the first showRefreshResult call, and in that state onAnimationEnd leaves
     * load-more untouched.
     */
    private var refreshSuccess: Boolean? = null

    fun bindRefreshLayout(refreshLayout: SmoothRefreshLayout) {
        this.mRefreshLayout = refreshLayout
        loadingAnimation = findViewById(R.id.loading_animation)
        refreshTextView = findViewById(R.id.refresh_text)
        // The loading animation starts as soon as the views are bound, before any refresh begins.
        loadingAnimation.playAnimation()
        successAnimation = findViewById(R.id.refresh_success)
        successAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Completion is reported only when the success animation ends, so the header stays
                // open for the whole animation.
                mRefreshLayout.refreshComplete()
                // A successful refresh disables load-more and a failed one re-enables it, and each
                // branch calls setDisableLoadMore only when the flag would actually change.
                if (refreshSuccess == true && !mRefreshLayout.isDisabledLoadMore) {
                    mRefreshLayout.setDisableLoadMore(true)
                } else if (refreshSuccess == false && mRefreshLayout.isDisabledLoadMore) {
                    mRefreshLayout.setDisableLoadMore(false)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    fun showRefreshResult(success: Boolean) {
        refreshSuccess = success
        loadingAnimation.visibility = View.GONE
        loadingAnimation.cancelAnimation()
        successAnimation.visibility = View.VISIBLE
        // A repeat count of zero makes the animation play once, so its end callback fires.
        successAnimation.setRepeatCount(0)
        successAnimation.playAnimation()
    }

    override fun onStatusChanged(smoothRefreshLayout: SmoothRefreshLayout?, b: Byte, indicator: T) {
        // The prompt changes only while hasTouched() holds and the status byte is 2. It switches to the
        // release prompt once currentPos reaches offsetToRefresh.
        if (indicator.hasTouched() && b == 2.toByte()) {
            if (indicator.currentPos < indicator.offsetToRefresh) {
                refreshTextView.text = context.getString(R.string.pull_down_refresh)
            } else {
                refreshTextView.text = context.getString(R.string.release_refresh)
            }
        }
    }

    override fun onReset(smoothRefreshLayout: SmoothRefreshLayout?) {}

    override fun onRefresh(smoothRefreshLayout: SmoothRefreshLayout?) {
        // Hides the previous round's success animation and shows the prompt again, since onFinish
        // may have hidden it.
        successAnimation.visibility = View.GONE
        refreshTextView.visibility = View.VISIBLE
        loadingAnimation.visibility = View.VISIBLE
        loadingAnimation.playAnimation()
    }

    override fun onRefreshComplete(smoothRefreshLayout: SmoothRefreshLayout?, success: Boolean) {}

    override fun onRefreshBegin(smoothRefreshLayout: SmoothRefreshLayout?, indicator: T) {}

    override fun onMove(smoothRefreshLayout: SmoothRefreshLayout?, b: Byte, indicator: T) {}

    override fun onFinish(smoothRefreshLayout: SmoothRefreshLayout?, indicator: T) {
        // The prompt is hidden only when the header was released at or beyond the refresh offset.
        if (indicator.currentPos >= indicator.offsetToRefresh) {
            refreshTextView.visibility = View.GONE
        }
    }

    override fun getCustomHeight(): Int {
        // The header's height follows its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getStyle() = 0

    override fun getType() = 0

    override fun getView() = this
}
