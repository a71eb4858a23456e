package unnamed

/**
 * A state change of the ad SDK's splash: the state number and, once finished, why.
 */
class HomeSplashState(@JvmField val state: Int, @JvmField val finishReason: Int)
