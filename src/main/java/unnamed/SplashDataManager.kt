package unnamed

import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * The ad SDK's splash for this launch: the fragment it prepared and its last state (4 and 5 mean
 * finished). Until the SDK hands in a page there is none and the state says finished.
 */
class SplashDataManager private constructor() {
    private var splashState = 4
    private var splashFragment: RxFragment? = null

    fun getSplashState(): Int = splashState

    fun getSplashFragment(): RxFragment? = splashFragment

    /** The SDK's splash page; while one is set the splash has not finished. */
    fun setSplashFragment(fragment: RxFragment?) {
        splashFragment = fragment
        splashState = if (fragment == null) 4 else 1
    }

    companion object {
        private val instance = SplashDataManager()

        @JvmStatic
        fun getInstance(): SplashDataManager = instance
    }
}
