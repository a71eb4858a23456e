package unnamed

import android.app.Application
import android.webkit.CookieManager

/** Hands the logged-in user's session cookie to the web views; nothing when logged out. */
object UserSessionHelper {
    fun init(application: Application) {
        val cookie = UserSession.cookie ?: return
        CookieManager.getInstance().setCookie(NetworkConfig.baseUrl, cookie)
    }
}
