/*
 * When the Lottie composition finishes loading, this sets it on the view and plays it in a loop
 * that never ends.
 */
package unnamed

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import unnamed.LottieComposition
import com.airbnb.lottie.LottieListener

class CompositionLoadListener(private val view: LottieAnimationView) : LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        view.setComposition(composition)
        view.repeatCount = ValueAnimator.INFINITE
        view.playAnimation()
    }
}
