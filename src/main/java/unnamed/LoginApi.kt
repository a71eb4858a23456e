/*
 * Each getter builds its URL by appending a fixed endpoint to the base URL and the subclass's
 * path.
 */
package unnamed

/** The passport endpoints, all under the one base URL ([NetworkConfig.baseUrl]) and [getPath]. */
abstract class LoginApi {
    abstract fun getPath(): String

    fun getTokenUrl() = url("/token")
    fun getRefreshTokenUrl() = url("/token/refresh")
    fun getUnbindUrl() = url("/sns/unbind")
    fun getBindListUrl() = url("/bind/list")
    fun getBindPhoneUrl() = url("/bind/phone")
    fun getBindPhoneWithOriginUrl() = url("/bind/phone/origin")
    fun getBindCountryPhoneUrl() = url("/bind/phone/country")
    fun getLoginByPhoneUrl() = url("/login/phone")
    fun getSmsCodeUrl() = url("/sms/code")
    fun getVoiceCodeUrl() = url("/sms/voice")
    fun getUserProfileUrl() = url("/user/profile")
    fun getUpdateProfileUrl() = url("/user/profile/update")
    fun getUpdateProfileWithIconUrl() = url("/user/profile/update/icon")
    fun getUploadTokenUrl() = url("/upload/token")

    /**
     * All trailing slashes on the base are dropped first, so a base ending in "/" plus path "/p"
     * and "/token" gives base + "/p/token". getPath is joined unchanged.
     */
    private fun url(endpoint: String): String = NetworkConfig.baseUrl.trimEnd('/') + getPath() + endpoint
}
