package unnamed

import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * The ad SDK's splash for this launch: the fragment it prepared and its last state (4 and 5 mean
 * finished). This build has no ad SDK, so there is no fragment and the state says finished.
 */
class SplashDataManager private constructor() {
    private var splashState = 4
    private var splashFragment: RxFragment? = null

    fun getSplashState(): Int = splashState

    fun getSplashFragment(): RxFragment? = splashFragment

    companion object {
        private val instance = SplashDataManager()

        @JvmStatic
        fun getInstance(): SplashDataManager = instance
    }
}
