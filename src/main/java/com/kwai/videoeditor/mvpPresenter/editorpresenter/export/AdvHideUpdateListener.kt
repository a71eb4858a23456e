/*
 * Slides the ad image down by the animated value and shrinks the done layout's bottom padding by
 * the same amount.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.ValueAnimator
import android.view.View

class AdvHideUpdateListener(private val valueAnimator: ValueAnimator, private val maxOffset: Float,
        private val presenter: ExportFragmentPresenter) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val rate = valueAnimator.animatedValue as Float
        presenter.advImage?.translationY = rate
        presenter.exportDoneLayout?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, (maxOffset - rate).toInt())
        }

        // An ofFloat(0, maxOffset) animator ends exactly on maxOffset, so this equality check does
        // fire and the image is hidden.
        if (rate == maxOffset) {
            presenter.advImage?.visibility = View.GONE
        }
    }
}
