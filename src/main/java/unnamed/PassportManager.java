package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.middleware.login.model.TokenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's login manager: holds the login config and service, and the tokens a sign-in gave, by
 * service id. Tokens are kept in the "passport" preferences so a later start finds them; nobody
 * is signed in until a sign-in (or a test) saves one.
 */
public class PassportManager {
    public static final String TOKEN_KEY = "snapcut.api";

    private static final String PREFS = "passport";
    private static final PassportManager INSTANCE = new PassportManager();

    private final Map<String, TokenInfo> tokens = new HashMap<>();
    private LoginConfig config;
    private LoginService service;

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public LoginConfig getConfig() {
        return config;
    }

    public void setConfig(LoginConfig config) {
        this.config = config;
    }

    public synchronized LoginService getService() {
        if (service == null) {
            service = new LoginRepository();
        }
        return service;
    }

    public LoginService getRepository() {
        return getService();
    }

    public LoginService getAccountService() {
        return getService();
    }

    public LoginService getUserService() {
        return getService();
    }

    public synchronized void setLoginService(LoginService service) {
        this.service = service;
    }

    public void setLoginRepository(LoginService service) {
        setLoginService(service);
    }

    /** The sid of requests made before any service is chosen: the config's token key. */
    public String getDefaultSid() {
        return config != null ? config.getTokenKey() : TOKEN_KEY;
    }

    public synchronized void saveToken(String sid, TokenInfo tokenInfo) {
        if (sid == null || tokenInfo == null) {
            return;
        }
        tokens.put(sid, tokenInfo);
        prefs().edit()
                .putString(sid + "_st", tokenInfo.serviceToken)
                .putString(sid + "_ssecurity", tokenInfo.ssecurity)
                .putString(sid + "_userId", tokenInfo.userId)
                .putString(sid + "_passToken", tokenInfo.passToken)
                .apply();
        if (config != null) {
            config.saveToken(sid, tokenInfo);
        }
    }

    public void saveTokenInfo(String sid, TokenInfo tokenInfo) {
        saveToken(sid, tokenInfo);
    }

    public synchronized TokenInfo getToken(String sid) {
        TokenInfo tokenInfo = tokens.get(sid);
        if (tokenInfo == null) {
            SharedPreferences prefs = prefs();
            String serviceToken = prefs.getString(sid + "_st", null);
            if (TextUtils.isEmpty(serviceToken)) {
                return null;
            }
            tokenInfo = new TokenInfo(serviceToken, prefs.getString(sid + "_ssecurity", null),
                    prefs.getString(sid + "_userId", null), prefs.getString(sid + "_passToken", null));
            tokens.put(sid, tokenInfo);
        }
        return tokenInfo;
    }

    /**
     * Asks the service for a fresh token for sid and keeps it; the listener hears whether the
     * service token changed. The network client's own timeouts bound the request, not timeoutSeconds.
     */
    public void updateToken(String sid, int timeoutSeconds, TokenUpdateListener listener) {
        TokenInfo before = getToken(sid);
        getService().refreshToken(new ResponseCallback<TokenInfo>() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                saveToken(sid, tokenInfo);
                String oldToken = before != null ? before.serviceToken : null;
                String newToken = tokenInfo != null ? tokenInfo.serviceToken : null;
                if (listener != null) {
                    listener.onSuccess(!TextUtils.equals(oldToken, newToken), newToken);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    public synchronized void logout() {
        tokens.clear();
        prefs().edit().clear().apply();
        LoginEventRegistry.getInstance().notifyLoginChanged(false);
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
