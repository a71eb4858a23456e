package unnamed

import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Hears the splash ad's progress: its state changes, the fragment that shows it, and its end.
 */
interface SplashPageListener {
    fun notifyStateChange(homeSplashState: HomeSplashState)

    fun onSplashFragmentReady(fragment: RxFragment)

    fun onSplashFinished()
}
