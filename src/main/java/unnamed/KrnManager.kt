package unnamed

import android.app.Application

/** The React Native (KRN) runtime's app-wide state: the app and the product info its requests carry. */
class KrnManager private constructor() {
    val app: Application
        get() = AppContext.getContext() as Application

    /** Set when the KRN host starts; until then requests go out without product parameters. */
    var productInfo: ProductInfo? = null

    /** The version of the KRN runtime the pages run on; 0 while no runtime is loaded. */
    var version: Int = 0

    companion object {
        private val instance = KrnManager()

        @JvmStatic
        fun get(): KrnManager = instance

        @JvmStatic
        fun getInstance(): KrnManager = instance
    }
}
