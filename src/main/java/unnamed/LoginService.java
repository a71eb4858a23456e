/*
 * Declares the account requests as callback methods: none returns a value, and each hands its
 * typed response, from tokens and bindings to profiles and upload tokens, to the ResponseCallback
 * passed as its last argument. Only unbindSns has a body.
 */
package unnamed;

import com.kwai.middleware.login.model.BindListResponse;
import com.kwai.middleware.login.model.BindResponse;
import com.kwai.middleware.login.model.EmptyResponse;
import com.kwai.middleware.login.model.LoginInfo;
import com.kwai.middleware.login.model.TokenInfo;
import com.kwai.middleware.login.model.UnBindResponse;
import com.kwai.middleware.login.model.UploadToken;
import com.velbeno.passport.model.UserProfileResponse;

import java.io.File;

/** The passport requests; LoginRepository makes them over the network. */
public interface LoginService {
    void fetchToken(String sid, ResponseCallback<TokenInfo> callback);

    void unbind(String type, ResponseCallback<UnBindResponse> callback);

    /**
     * A default alias, so implementers supply only unbind; the same type and callback pass through
     * unchanged.
     */
    default void unbindSns(String type, ResponseCallback<UnBindResponse> callback) {
        unbind(type, callback);
    }

    void refreshToken(ResponseCallback<TokenInfo> callback);

    void bindPhone(String smsCode, ResponseCallback<BindResponse> callback);

    void fetchUserProfile(ResponseCallback<UserProfileResponse> callback);

    void bindPhoneWithOrigin(String countryCode, String phone, String smsCode, String originCode,
            ResponseCallback<BindResponse> callback);

    void loginByPhone(String countryCode, String phone, String smsCode, String extraMap,
            ResponseCallback<LoginInfo> callback);

    void bindCountryPhone(String countryCode, String phone, String smsCode, ResponseCallback<BindResponse> callback);

    void fetchUploadToken(ResponseCallback<UploadToken> callback);

    /**
     * The profile fields all travel as strings, extraMap included, beside the icon file; the
     * callback receives the resulting profile response rather than an empty one.
     */
    void updateProfileWithIcon(File iconFile, String nickName, String gender, String constellation, String signature,
            String birth, String locale, String introduction, String userDefineId, String extraMap,
            ResponseCallback<UserProfileResponse> callback);

    void sendSmsCode(int type, String countryCode, String phone, boolean useVoice, ResponseCallback<EmptyResponse> callback);

    void sendVoiceCode(int type, boolean useVoice, ResponseCallback<EmptyResponse> callback);

    void fetchBindList(ResponseCallback<BindListResponse> callback);
}
