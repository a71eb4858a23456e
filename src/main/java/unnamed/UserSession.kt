/*
 * Reads and writes login data in the "FlutterSharedPreferences" store, where most keys carry the
 * "flutter." prefix. It also builds a request cookie from the token, the device id and the user
 * id.
 */
package unnamed

import android.content.SharedPreferences

/**
 * 用户登录信息
 */
object UserSession {
    private const val KEY_PREFIX = "flutter."
    /**
     * Read once, when the object is first initialized, so a later change in the AB test config is
     * not picked up.
     */
    private val cookieName = AbTestConfig.getTokenCookieName()

    fun getUserId(): String? =
        PreferenceStore(VideoEditorApplication.getContext(), "FlutterSharedPreferences").getString(FlutterPrefKeys.getUserIdKey(), null)

    val loginType: Int
        get() {
            val context = VideoEditorApplication.getContext()
            // Returns 0 when no login type has been stored.
            return PreferenceStore(context, "FlutterSharedPreferences").getInt(KEY_PREFIX + "curr_login_type", 0)
        }

    val cookie: String?
        get() {
            val context = VideoEditorApplication.getContext()
            val sp: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", 0)
            // A missing is_logged flag counts as logged in, so only an explicit false returns null
            // here.
            if (!sp.getBoolean(KEY_PREFIX + "is_logged", true)) {
                return null
            }
            val token = sp.getString(KEY_PREFIX + "token", null)
            val deviceId = AppInstallUtil.getDeviceId()
            val loggedUserId = sp.getString(FlutterPrefKeys.getUserIdKey(), null)
            if (token == null || loggedUserId == null) {
                return null
            }
            // Example: token "abc", device id "d1" and user "42" give
            // "<cookieName>=abc;did=d1;userId=42". A missing token or user id means no cookie.
            return "$cookieName=$token;did=$deviceId;userId=$loggedUserId"
        }

    fun saveLogin(userId: String, token: String) {
        // apply() writes asynchronously. Setting is_logged to true lets cookie build a value again
        // after a logout set it to false.
        VideoEditorApplication.getContext().getSharedPreferences("FlutterSharedPreferences", 0)
            .edit()
            .putString(FlutterPrefKeys.getUserIdKey(), userId)
            .putString(KEY_PREFIX + "token", token)
            .putBoolean(KEY_PREFIX + "is_logged", true)
            .apply()
    }
}
