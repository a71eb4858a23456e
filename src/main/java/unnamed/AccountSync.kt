package unnamed

import com.kwai.middleware.login.model.LoginInfo

/**
 * Brings the token the passport manager kept from an earlier sign-in into the current user; with
 * no kept token the user stays signed out.
 */
class AccountSync {
    fun sync() {
        val tokenInfo = PassportManager.getInstance().getToken(PassportManager.TOKEN_KEY) ?: return
        if (tokenInfo.serviceToken.isNullOrEmpty()) {
            return
        }
        val loginInfo = LoginInfo()
        loginInfo.tokenInfo = tokenInfo
        AppGlobals.currentUser.onLogin(loginInfo, null)
    }
}
