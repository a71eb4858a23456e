package unnamed

import java.util.Locale

/** The common request parameters the app sends to its servers, as KRN pages ask for them. */
object CommonParams {
    fun getCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["did"] = DeviceIdProvider.getDeviceId()
        params["kpn"] = AbTestConfig.productName()
        params["language"] = Locale.getDefault().toLanguageTag()
        if (AppGlobals.isLoggedIn()) {
            params["userId"] = AppGlobals.currentUser.getUserID() ?: ""
        }
        return params
    }
}
