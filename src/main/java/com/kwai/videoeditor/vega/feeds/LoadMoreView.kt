/*
 * Acts as a SmoothRefreshLayout refresh view that returns itself as the view and reports style 0,
 * type 1 and a wrap-content height. It ignores every refresh callback. Its only behavior is
 * playLoadingAnimation, which the owner calls to look up the Lottie child and start it.
 */
package com.kwai.videoeditor.vega.feeds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import me.dkzwm.widget.srl.SmoothRefreshLayout
import unnamed.RefreshView
import unnamed.RefreshViewState

class LoadMoreView<T : RefreshViewState> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), RefreshView<T> {
    /**
     * Assigned only inside playLoadingAnimation; because it is lateinit, reading it earlier
     * throws.
     */
    lateinit var loadingAnimation: LottieAnimationView

    override fun getView(): View {
        return this
    }

    override fun getStyle(): Int {
        return 0
    }

    override fun getType(): Int {
        return 1
    }

    override fun getCustomHeight(): Int {
        return SmoothRefreshLayout.LayoutParams.WRAP_CONTENT
    }

    override fun onStatusChanged(
        layout: SmoothRefreshLayout?,
        status: Byte,
        indicator: T
    ) {
    }

    override fun onRefreshBegin(layout: SmoothRefreshLayout?, indicator: T) {

    }

    /**
     * Looks the child up on every call, so a view with id loading_animation must already be
     * inflated inside this layout.
     */
    fun playLoadingAnimation() {
        loadingAnimation = findViewById(R.id.loading_animation)
        loadingAnimation.playAnimation()
    }

    override fun onRefreshComplete(layout: SmoothRefreshLayout?, isSuccessful: Boolean) {

    }

    override fun onReset(layout: SmoothRefreshLayout?) {

    }


    override fun onRefresh(layout: SmoothRefreshLayout?) {

    }

    override fun onMove(layout: SmoothRefreshLayout?, status: Byte, indicator: T) {

    }

    override fun onFinish(layout: SmoothRefreshLayout?, indicator: T) {

    }
}
