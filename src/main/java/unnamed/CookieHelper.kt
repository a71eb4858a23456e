package unnamed

import android.net.Uri
import android.webkit.CookieManager

/** Gives the app's pages the app's cookies (device, version, language) for the server host. */
class CookieHelper private constructor() {
    fun syncCookie() {
        val host = Uri.parse(RetrofitManager.getCurrentHost() ?: NetworkConfig.baseUrl).host ?: return
        val cookieManager = CookieManager.getInstance()
        for (pair in RetrofitManager.getCookieString().split(";")) {
            if (pair.isNotBlank()) {
                cookieManager.setCookie(host, pair.trim())
            }
        }
        cookieManager.flush()
    }

    companion object {
        @JvmField
        val shared = CookieHelper()
    }
}
