// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

public class LoginInfo {
    private TokenInfo tokenInfo;
    public String userID;
    public boolean isNewUser;

    public boolean isIsNewUser() {
        return isNewUser;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
