package unnamed

import android.content.Context
import com.kwai.middleware.login.model.TokenInfo

/** What the passport manager needs from the app: device, endpoints and the token's key. */
interface LoginConfig {
    fun getDeviceId(): String

    fun getLoginApi(): LoginApi

    fun getTokenKey(): String

    /** Called after the manager stored a token under [key]. */
    fun saveToken(key: String?, token: TokenInfo?)

    val context: Context

    /** The service id requests are made for; the token is kept under the same key. */
    fun getSid(): String = getTokenKey()

    fun getRefreshSid(): String = getSid()
}
