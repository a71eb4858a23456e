// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    public String serviceToken;
    public String ssecurity;
    public String userId;
    public String passToken;

    public TokenInfo(String serviceToken, String ssecurity, String userId, String passToken) {
        this.serviceToken = serviceToken;
        this.ssecurity = ssecurity;
        this.userId = userId;
        this.passToken = passToken;
    }

    /** Reads the token a service reply carries under "<sid>_st", with its security and user id. */
    public static TokenInfo parseTokenFromResponse(String sid, String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        return new TokenInfo(json.optString(sid + "_st", null), json.optString("ssecurity", null),
                json.optString("userId", null), json.optString("passToken", null));
    }
}
