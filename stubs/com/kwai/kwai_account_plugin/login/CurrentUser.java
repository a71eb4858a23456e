// Stand-in for the account plugin's current user, which is not served: nobody is signed in until onLogin is called.
package com.kwai.kwai_account_plugin.login;

import com.kwai.middleware.login.model.LoginInfo;
import com.kwai.middleware.login.model.TokenInfo;

public class CurrentUser {
    private TokenInfo tokenInfo;
    private String loginType;
    private String kwaiNickName;

    public boolean isInitialized() {
        return tokenInfo != null;
    }

    public boolean isLogined() {
        return tokenInfo != null;
    }

    public String getSecurity() {
        return tokenInfo != null && tokenInfo.ssecurity != null ? tokenInfo.ssecurity : "";
    }

    public String getVideoEditorUserId() {
        return tokenInfo != null && tokenInfo.userId != null ? tokenInfo.userId : "";
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUserID() {
        return getVideoEditorUserId();
    }

    public String getPassToken() {
        return tokenInfo != null && tokenInfo.passToken != null ? tokenInfo.passToken : "";
    }

    /** The signed-in social profile as JSON; the plugin gives none, so it is null. */
    public String getSnsProfileJson() {
        return null;
    }

    public String getKwaiNickName() {
        return kwaiNickName;
    }

    public void onLogin(LoginInfo info, String loginType) {
        this.tokenInfo = info != null ? info.getTokenInfo() : null;
        this.loginType = loginType;
    }

    public void onLogout() {
        tokenInfo = null;
        loginType = null;
        kwaiNickName = null;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public void setKwaiNickName(String nickName) {
        kwaiNickName = nickName;
    }
}
