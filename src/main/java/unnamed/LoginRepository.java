/*
 * Implements the login service with one network request per method. Each request is wrapped in a
 * cold RxJava Observable whose create lambda posts or gets through the shared NetworkClient, and
 * EmitterCallback feeds the reply into the emitter. Every chain is assembled and subscribed inside
 * its method, so the request starts at once, and results reach the ResponseCallback when that
 * callback is not null. On an error the chain switches to a RetryableSource made from a session id
 * and the same Observable. Any error still coming through runs a RetryPolicy for that id before it
 * reaches ErrorConsumer. The session id, the endpoints and token storage all come from the
 * PassportManager singleton and its config.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.kwai.middleware.login.model.BindListResponse;
import com.kwai.middleware.login.model.BindResponse;
import com.kwai.middleware.login.model.EmptyResponse;
import com.kwai.middleware.login.model.LoginInfo;
import com.kwai.middleware.login.model.TokenInfo;
import com.kwai.middleware.login.model.UnBindResponse;
import com.kwai.middleware.login.model.UploadToken;
import com.velbeno.passport.model.UserProfileResponse;

import java.io.File;
import java.util.HashMap;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressLint("CheckResult")
public class LoginRepository implements LoginService {

    /**
     * Creates a fresh instance on each call and hands it to PassportManager as its login service.
     */
    public static void register() {
        PassportManager.getInstance().setLoginService(new LoginRepository());
    }


    @Override
    public void fetchToken(final String sid, ResponseCallback<TokenInfo> callback) {
        // TextUtils.equals accepts nulls, so two null ids also take this branch. For the
        // configured id the reply is read as a LoginInfo and stored as a full login. For any other
        // id the reply is read as a raw string and parsed into a token for that id.
        if (TextUtils.equals(sid, getSid())) {
            Observable<LoginInfo> fetchTokenInfo = Observable.create(emitter -> {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("sid", sid);
                NetworkClient.getInstance().getApiClient()
                        .post(getLoginApi().getTokenUrl(), paramMap, LoginInfo.class, new EmitterCallback<>(emitter));
            });
            // Saving runs in doOnNext, ahead of the subscriber, so the token is stored even when
            // callback is null. saveLoginInfo keys the token by the configured id, which equals
            // sid in this branch.
            fetchTokenInfo.onErrorResumeNext(createRetryable(sid, fetchTokenInfo))
                    .doOnError(newRetryPolicy(sid))
                    .doOnNext(loginInfo -> saveLoginInfo(loginInfo))
                    .subscribe(loginInfo -> {
                        // The caller gets only the TokenInfo part of the LoginInfo.
                        if (callback != null) {
                            callback.onSuccess(loginInfo.getTokenInfo());
                        }
                    }, new ErrorConsumer(callback));
        } else {
            Observable<String> fetchTokenInfo = Observable.create(emitter -> {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("sid", sid);
                NetworkClient.getInstance().getApiClient()
                        .post(getLoginApi().getTokenUrl(), paramMap, String.class, new EmitterCallback<>(emitter));
            });
            // The parse runs in map, below doOnError. A parse failure therefore skips saveToken
            // and the RetryPolicy and goes straight to ErrorConsumer. A parsed token is stored
            // under the requested sid, not the configured one.
            fetchTokenInfo.onErrorResumeNext(createRetryable(sid, fetchTokenInfo))
                    .doOnError(newRetryPolicy(sid))
                    .map(response -> TokenInfo.parseTokenFromResponse(sid, response))
                    .doOnNext(tokenInfo -> saveToken(sid, tokenInfo))
                    .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
        }
    }

    @Override
    public void unbind(String type, ResponseCallback<UnBindResponse> callBack) {
        // Sends the current session id together with the account type to the unbind endpoint.
        Observable<UnBindResponse> bindList = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            paramMap.put("type", type);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getUnbindUrl(), paramMap, UnBindResponse.class, new EmitterCallback<>(emitter));
        });
        bindList.onErrorResumeNext(createRetryable(getSid(), bindList))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callBack), new ErrorConsumer(callBack));
    }

    @Override
    public void refreshToken(ResponseCallback<TokenInfo> callback) {
        // Uses the config's refresh id rather than getSid, so the request, the retry wrappers and
        // the saved token are all keyed by that refresh id.
        String sid = PassportManager.getInstance().getConfig().getRefreshSid();
        Observable<String> fetchTokenInfo = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", sid);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getRefreshTokenUrl(), paramMap, String.class, new EmitterCallback<>(emitter));
        });
        fetchTokenInfo.onErrorResumeNext(createRetryable(sid, fetchTokenInfo))
                .doOnError(newRetryPolicy(sid))
                .map(response -> TokenInfo.parseTokenFromResponse(sid, response))
                .doOnNext(tokenInfo -> saveToken(sid, tokenInfo))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void bindPhone(String smsCode, ResponseCallback<BindResponse> callback) {
        // Sends only the session id and the SMS code; the phone number is not part of this
        // request.
        Observable<BindResponse> bindPhoneResponse = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            paramMap.put("smsCode", smsCode);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getBindPhoneUrl(), paramMap, BindResponse.class, new EmitterCallback<>(emitter));
        });
        bindPhoneResponse.onErrorResumeNext(createRetryable(getSid(), bindPhoneResponse))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    /**
     * 请求用户信息
     */
    @Override
    public void fetchUserProfile(ResponseCallback<UserProfileResponse> callback) {
        // A GET request whose only parameter is the session id.
        Observable<UserProfileResponse> bindPhoneResponse = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            NetworkClient.getInstance().getApiClient()
                    .get(getLoginApi().getUserProfileUrl(), paramMap, UserProfileResponse.class, new EmitterCallback<>(emitter));
        });
        bindPhoneResponse.onErrorResumeNext(createRetryable(getSid(), bindPhoneResponse))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    /**
     * 绑定手机号码
     */
    @Override
    public void bindPhoneWithOrigin(String countryCode, String phone,
            String smsCode, String originCode, ResponseCallback<BindResponse> callback) {
        Observable<BindResponse> bindPhoneResponse = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            paramMap.put("countryCode", countryCode);
            // The phone number passes through PhoneEncoder before it is sent; the other values go
            // into the map as given.
            paramMap.put("phone", PhoneEncoder.encode(phone));
            paramMap.put("smsCode", smsCode);
            paramMap.put("originCode", originCode);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getBindPhoneWithOriginUrl(), paramMap, BindResponse.class, new EmitterCallback<>(emitter));
        });
        bindPhoneResponse.onErrorResumeNext(createRetryable(getSid(), bindPhoneResponse))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    public final LoginApi getLoginApi() {
        // The login API is read again from the config on each call rather than cached in this
        // class.
        return PassportManager.getInstance().getConfig().getLoginApi();
    }


    @Override
    public void loginByPhone(String countryCode, String phone,
            String smsCode, String extraMap, ResponseCallback<LoginInfo> callback) {
        Observable<LoginInfo> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            paramMap.put("countryCode", countryCode);
            paramMap.put("phone", PhoneEncoder.encode(phone));
            paramMap.put("smsCode", smsCode);
            paramMap.put("extraMap", extraMap);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getLoginByPhoneUrl(), paramMap, LoginInfo.class, new EmitterCallback<>(emitter));
        });
        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .doOnNext(loginInfo -> saveLoginInfo(loginInfo))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }


    public final void saveToken(String sid, TokenInfo tokenInfo) {
        PassportManager.getInstance().saveToken(sid, tokenInfo);
    }

    public final void saveLoginInfo(LoginInfo loginInfo) {
        // The configured id is used whatever id the request was made for, so LoginInfo tokens are
        // always filed under it.
        String sid = PassportManager.getInstance().getConfig().getSid();
        saveToken(sid, loginInfo.getTokenInfo());
    }


    @Override
    public void bindCountryPhone(String countryCode, String phone, String smsCode, ResponseCallback<BindResponse> callback) {
        // Same request shape as bindPhoneWithOrigin but without an origin code, sent to its own
        // endpoint.
        Observable<BindResponse> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            paramMap.put("countryCode", countryCode);
            paramMap.put("phone", PhoneEncoder.encode(phone));
            paramMap.put("smsCode", smsCode);
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getBindCountryPhoneUrl(), paramMap, BindResponse.class, new EmitterCallback<>(emitter));
        });
        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void fetchUploadToken(ResponseCallback<UploadToken> callback) {
        // A GET request carrying only the session id, answered with an UploadToken.
        Observable<UploadToken> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            NetworkClient.getInstance().getApiClient()
                    .get(getLoginApi().getUploadTokenUrl(), paramMap, UploadToken.class, new EmitterCallback<>(emitter));
        });
        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    /**
     * The session id is always sent, and each null argument is left out of the map. For example,
     * if only nickName is non-null, the request carries just sid and nickName.
     */
    public void updateProfile(String uploadToken, String nickName, String gender, String constellation, String signature, String birth, String locale, String introduction, String userDefineId, String extraMap, ResponseCallback<UserProfileResponse> callback) {
        Observable<UserProfileResponse> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            if (uploadToken != null) {
                paramMap.put("uploadToken", uploadToken);
            }
            if (nickName != null) {
                paramMap.put("nickName", nickName);
            }
            if (gender != null) {
                paramMap.put("gender", gender);
            }
            if (constellation != null) {
                paramMap.put("constellation", constellation);
            }
            if (signature != null) {
                paramMap.put("signature", signature);
            }
            if (birth != null) {
                paramMap.put("birth", birth);
            }
            if (locale != null) {
                paramMap.put("locale", locale);
            }
            if (introduction != null) {
                paramMap.put("introduction", introduction);
            }
            if (userDefineId != null) {
                paramMap.put("userDefineId", userDefineId);
            }
            if (extraMap != null) {
                paramMap.put("extraMap", extraMap);
            }
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getUpdateProfileUrl(), paramMap, UserProfileResponse.class, new EmitterCallback<>(emitter));
        });
        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void updateProfileWithIcon(File iconFile, String nickName, String gender, String constellation, String signature, String birth, String locale, String introduction, String userDefineId, String extraMap, ResponseCallback<UserProfileResponse> callback) {
        Observable<UserProfileResponse> response = Observable.create(emitter -> {
            // With no icon, the work is handed to updateProfile with a null uploadToken. Its own
            // chain answers the callback, while this emitter emits nothing.
            if (iconFile == null) {
                updateProfile(null, nickName, gender, constellation, signature, birth, locale, introduction, userDefineId, extraMap, callback);
                return;
            }
            // The file goes in a multipart form as a part named iconFile, under the file's own
            // name. Non-null text fields are added as plain parts by the same rule updateProfile
            // uses.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), iconFile);
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            bodyBuilder.addFormDataPart("sid", getSid());
            bodyBuilder.addFormDataPart("iconFile", iconFile.getName(), fileBody);
            if (nickName != null) {
                bodyBuilder.addFormDataPart("nickName", nickName);
            }
            if (gender != null) {
                bodyBuilder.addFormDataPart("gender", gender);
            }
            if (constellation != null) {
                bodyBuilder.addFormDataPart("constellation", constellation);
            }
            if (signature != null) {
                bodyBuilder.addFormDataPart("signature", signature);
            }
            if (birth != null) {
                bodyBuilder.addFormDataPart("birth", birth);
            }
            if (locale != null) {
                bodyBuilder.addFormDataPart("locale", locale);
            }
            if (introduction != null) {
                bodyBuilder.addFormDataPart("introduction", introduction);
            }
            if (userDefineId != null) {
                bodyBuilder.addFormDataPart("userDefineId", userDefineId);
            }
            if (extraMap != null) {
                bodyBuilder.addFormDataPart("extraMap", extraMap);
            }
            NetworkClient.getInstance().getApiClient()
                    .postMultipart(getLoginApi().getUpdateProfileWithIconUrl(), null, null, bodyBuilder.build(), UserProfileResponse.class, new EmitterCallback<>(emitter));
        });
        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void sendSmsCode(int type, String countryCode, String phone, boolean useVoice, ResponseCallback<EmptyResponse> callback) {
        Observable<EmptyResponse> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            // Numbers and flags become strings by concatenation: type 2 gives "2" and useVoice
            // true gives "true". This request carries no session id.
            paramMap.put("type", type + "");
            paramMap.put("countryCode", countryCode);
            paramMap.put("phone", PhoneEncoder.encode(phone));
            paramMap.put("useVoice", useVoice + "");
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getSmsCodeUrl(), paramMap, EmptyResponse.class, new EmitterCallback<>(emitter));
        });

        // Because no session id is involved, the retry wrappers use PassportManager's default id
        // through wrapWithRetry and getRetryPolicy, the only place those two are called.
        response.onErrorResumeNext(wrapWithRetry(response))
                .doOnError(getRetryPolicy())
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void sendVoiceCode(int type, boolean useVoice, ResponseCallback<EmptyResponse> callback) {
        Observable<EmptyResponse> response = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            // Unlike sendSmsCode, this request carries no phone or country code but does send the
            // session id, and its retry wrappers are keyed to that id.
            paramMap.put("type", type + "");
            paramMap.put("useVoice", useVoice + "");
            paramMap.put("sid", getSid());
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getVoiceCodeUrl(), paramMap, EmptyResponse.class, new EmitterCallback<>(emitter));
        });

        response.onErrorResumeNext(createRetryable(getSid(), response))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callback), new ErrorConsumer(callback));
    }

    @Override
    public void fetchBindList(ResponseCallback<BindListResponse> callBack) {

        // Posts the session id to the bind list endpoint and delivers the parsed BindListResponse.
        Observable<BindListResponse> bindList = Observable.create(emitter -> {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", getSid());
            NetworkClient.getInstance().getApiClient()
                    .post(getLoginApi().getBindListUrl(), paramMap, BindListResponse.class, new EmitterCallback<>(emitter));
        });
        bindList.onErrorResumeNext(createRetryable(getSid(), bindList))
                .doOnError(newRetryPolicy(getSid()))
                .subscribe(new SuccessConsumer(callBack), new ErrorConsumer(callBack));
    }

    public final String getSid() {
        // The session id is read from the config on every call, so each request uses the id that
        // is current when its chain is built.
        return PassportManager.getInstance().getConfig().getSid();
    }

    public final RetryPolicy getRetryPolicy() {
        return newRetryPolicy(PassportManager.getInstance().getDefaultSid());
    }

    public final RetryPolicy newRetryPolicy(String sid) {
        return new RetryPolicy(sid);
    }


    public final <T> RetryableSource<T> wrapWithRetry(Observable<T> observable) {
        return createRetryable(PassportManager.getInstance().getDefaultSid(), observable);
    }

    public final <T> RetryableSource<T> createRetryable(String sid, Observable<T> observable) {
        return new RetryableSource<>(sid, observable);
    }

    /**
     * Bridges the NetworkClient callback style to an RxJava emitter: an error is passed on as
     * onError, and a success emits its one value and then completes.
     */
    public static class EmitterCallback<T> implements NetworkCallback<T> {
        public Emitter<T> emitter;

        public EmitterCallback(Emitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onError(Throwable e) {
            emitter.onError(e);
        }

        @Override
        public void onSuccess(T t) {
            // onNext comes before onComplete, so each request Observable yields at most one item
            // before it ends.
            emitter.onNext(t);
            emitter.onComplete();
        }
    }

    public static class SuccessConsumer<T> implements Consumer<T> {
        public ResponseCallback<T> callback;

        public SuccessConsumer(ResponseCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void accept(T token) throws Exception {
            // A null callback drops the result without any report.
            if (callback != null) {
                callback.onSuccess(token);
            }
        }
    }

    /**
     * Declared with a raw ResponseCallback, so a single class serves every response type; like
     * SuccessConsumer, it ignores a null callback.
     */
    public static class ErrorConsumer implements Consumer<Throwable> {
        public ResponseCallback callback;

        public ErrorConsumer(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Throwable token) throws Exception {
            if (callback != null) {
                callback.onFailure(token);
            }
        }
    }
}
