/*
 * As the animated value rises from 0 to maxOffset, the ad image moves up from maxOffset to 0 and
 * the done layout's bottom padding grows to match.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.ValueAnimator

class AdvShowUpdateListener(private val valueAnimator: ValueAnimator, private val maxOffset: Float,
        private val presenter: ExportFragmentPresenter) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val rate = valueAnimator.animatedValue as Float
        presenter.advImage?.translationY = (maxOffset - rate)
        presenter.exportDoneLayout?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, rate.toInt())
        }
    }
}
