/*
 * Drives account login and records its result. loginWithAccount builds token info from the
 * response, passes it to the current user's onLogin and saves the token. It then fetches the
 * profile through UserProfileCallback, which calls saveUserInfo on success. saveUserInfo sets the
 * is_logged flag in the Flutter preferences, stores a built UserInfo in UserInfoHolder and
 * refreshes AppContextHolder. isLoggedIn reads that flag.
 */
package unnamed

import android.content.Context
import com.kwai.account.bean.AccountResponse
import com.kwai.account.proto.LoginType
import com.kwai.middleware.login.model.LoginInfo
import com.kwai.middleware.login.model.TokenInfo
import com.velbeno.passport.model.UserProfileResponse

object LoginHelper {
    /**
     * This is a getter, so the preferences are looked up on each access.
     */
    private val flutterPrefs get() = AppContext.application.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    fun loginWithAccount(response: AccountResponse?, sucessCallback:()->Unit ,failedCallback:()->Unit){
        // A null response gives a token whose fields are all null.
        val tokenInfo = TokenInfo(response?.apiSt, response?.ssecurity, response?.userId?.toString(), response?.passToken );
        val value = LoginInfo()
        value.tokenInfo = tokenInfo
        AppGlobals.currentUser.onLogin(value,response?.userProfile?.snsExtType)
        PassportManager.getInstance().saveTokenInfo("snapcut.api", tokenInfo)
        PassportManager.getInstance().accountService.fetchUserProfile(UserProfileCallback(failedCallback,response,sucessCallback))
    }

    fun saveUserInfo(response: AccountResponse?, profile: UserProfileResponse){
        // Only the exact strings GOOGLE and FACEBOOK map to a login type; anything else, including
        // null, maps to UNKNOWN.
        val loginType = when(response?.userProfile?.snsExtType){
            "GOOGLE" ->  LoginType.Google.ordinal
            "FACEBOOK" -> LoginType.FACEBOOK.ordinal
            else -> LoginType.UNKNOWN.ordinal
        }
        flutterPrefs.edit()
                .putBoolean("flutter.is_logged", true).apply()


        val builder = UserInfo.newBuilder()
        builder.setLoginType(loginType)
        response?.userId?.toString()?.let { builder.setUserId(it) }
        profile.userProfile?.mNickName?.let { builder.setUserName(it) }
        // The nickname fills both the user name and the nick name.
        profile.userProfile?.mNickName?.let { builder.setNickName(it) }
        response?.apiSt?.let { builder.setApiSt(it) }
        builder.setNewUser(response?.isNewUser?:false)
        builder.setDeviceId(DeviceIdProvider.getDeviceId())



        profile.userProfile?.mCdnIcons?.firstOrNull()?.url?.let { builder.avatarUrl = it }

        UserInfoHolder.userInfo = builder.build()

       AppContextHolder.refresh();
    }

    fun isLoggedIn(): Boolean{
        return flutterPrefs.getBoolean("flutter.is_logged",false)
    }
}
