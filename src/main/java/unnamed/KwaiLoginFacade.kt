/*
 * Wraps PassportManager's repository calls for phone login, verify codes, binding, profiles,
 * upload tokens and token refresh. Each call turns a ResponseCallback result into a builder-made
 * message pushed to a ResultCallback. setupCallbacks has to run first: it registers the shared
 * login listener and installs the network config, login config and LoginRepository that the later
 * calls go through. Success paths send onNext then onCompleted. Error paths either forward the
 * throwable through onError or ErrorHelper, or send a normal result with success false and an
 * error code. Login and logout also update AppGlobals.currentUser, and a token refresh copies the
 * new token into it.
 */
package unnamed

import android.content.Context
import com.kwai.middleware.login.model.BindListResponse
import com.kwai.middleware.login.model.BindResponse
import com.kwai.middleware.login.model.EmptyResponse
import com.kwai.middleware.login.model.LoginInfo
import com.kwai.middleware.login.model.TokenInfo
import com.kwai.middleware.login.model.UnBindResponse
import com.kwai.middleware.login.model.UploadToken
import com.kwai.middleware.login.model.UserProfile
import com.velbeno.passport.model.UserProfileResponse
import com.velbeno.retrofit.model.KwaiException
import java.net.UnknownHostException

/**
 * Holds no fields of its own; all session state lives in PassportManager and AppGlobals.
 */
class KwaiLoginFacade {

    /**
     * Call this once before the login methods: it installs the configs and the LoginRepository on
     * the singletons that every other method here goes through.
     */
    fun setupCallbacks() {
        LoginEventRegistry.getInstance().addListener(LazyCallbackHolder.instance)
        NetworkClient.getInstance().setNetworkConfig(ModernConfig())
        PassportManager.getInstance().setConfig(SnapcutLoginConfig())
        PassportManager.getInstance().setLoginRepository(LoginRepository())
    }

    /**
     * Two-step flow: the phone login result is recorded, then the profile is fetched, and the
     * caller gets one LoginResultProto only after both succeed.
     */
    fun loginByPhone(
        phone: String,
        verifyCode: String,
        resultCallback: ResultCallback<LoginResultProto>
    ) {
        val callback = object : ResponseCallback<LoginInfo> {
            override fun onSuccess(data: LoginInfo) {
                // onLogin runs before the profile fetch, so it has already happened even when that
                // fetch fails and the caller receives an error instead of a result.
                AppGlobals.currentUser.onLogin(data, "PHONE")

                // The nested profile callback captures this builder and finishes it once the
                // profile arrives.
                val builder = LoginResultProto.newBuilder()
                builder.success = true
                builder.serviceToken = data.tokenInfo.serviceToken
                // deviceId comes from AppGlobals.getDeviceIdKey, the same source
                // SnapcutLoginConfig.getDeviceId uses.
                builder.deviceId = AppGlobals.getDeviceIdKey()
                builder.userId = data.userID
                builder.isNewUser = data.isIsNewUser

                val userProfileCallback = object : ResponseCallback<UserProfileResponse> {
                    override fun onSuccess(userProfile: UserProfileResponse) {
                        // The version argument is always 0 here, so the profile's version field
                        // becomes "0".
                        val profileInfo = buildProfileInfo(userProfile.userProfile, 0)
                        builder.userProfile = profileInfo
                        resultCallback.onNext(builder.build())
                        resultCallback.onCompleted()
                    }

                    override fun onError(throwable: Throwable?) {
                        val msg = "failed & throwable is $throwable"

                        // The login itself succeeded at this point, but the caller only sees the
                        // profile error, and no LoginResultProto is emitted.
                        resultCallback.onError(throwable)
                        resultCallback.onCompleted()
                    }
                }
                PassportManager.getInstance().repository.fetchUserProfile(userProfileCallback)
            }

            override fun onError(throwable: Throwable) {
                // Login failures are handed to ErrorHelper together with the callback, which
                // reports the failure in place of a direct onError.
                ErrorHelper.notifyError(throwable, resultCallback)
            }
        }

        // The country code is fixed to "+86", and the fourth argument is passed as an empty
        // string.
        PassportManager.getInstance().repository.loginByPhone(
            "+86",
            phone,
            verifyCode,
            "",
            callback
        )
    }

    fun loginByType(type: String, responseObserver: ResultCallback<LoginResultProto>) {}

    /** Binds a Kwai account through the Kwai app's sign-in, which this build does not have: nobody is signed in, nothing is bound. */
    fun bind(host: ActivityHost) = Logger2.info("KwaiLoginFacade", "no Kwai sign-in to bind from ${host.activity}")

    /**
     * Keeps a visitor session (the token the server gave this device) under the visitor sid; it
     * does not sign a user in.
     */
    fun loginWithToken(uid: String, token: String, security: String) {
        // Stored under the "ky.visitor" key, separate from the "snapcut.api" key that
        // SnapcutLoginConfig and updateTokenWithCallback use.
        PassportManager.getInstance().saveToken("ky.visitor", TokenInfo(token, security, uid, null))
    }
    /**
     * Converts the server's upload token and endpoint list into UploadTokenProto. A null response
     * still yields a message with an empty token and no endpoints.
     */
    fun getUploadToken(resultcallback: ResultCallback<UploadTokenProto>) {
        val uploadTokenCallback = object : ResponseCallback<UploadToken> {
            override fun onSuccess(uploadToken: UploadToken?) {
                val builder = UploadTokenProto.newBuilder()
                // A null response, a null list or an empty list all leave the endpoint list of the
                // proto empty.
                if (uploadToken?.endpoints != null) {
                    if (uploadToken.endpoints.isNotEmpty()) {
                        for (endPoint in uploadToken.endpoints) {
                            val endPointProtoBuilder = EndPointProto.newBuilder()
                            endPointProtoBuilder.host = endPoint.host
                            // The port is stringified for the proto, e.g. 443 becomes "443".
                            endPointProtoBuilder.port = endPoint.port.toString()
                            endPointProtoBuilder.protocol = endPoint.protocol
                            builder.addEndpoint(endPointProtoBuilder)
                        }
                    }
                }
                // A null token maps to an empty string.
                builder.uploadToken = uploadToken?.uploadToken ?: ""
                val uploadTokenResult = builder.build()
                resultcallback.onNext(uploadTokenResult)
                resultcallback.onCompleted()
            }

            override fun onError(throwable: Throwable?) {
                resultcallback.onError(throwable)
                resultcallback.onCompleted()
            }
        }

        PassportManager.getInstance().repository.fetchUploadToken(uploadTokenCallback)
    }
    /**
     * Reads the bind list once, caches the "KUAI_SHOU" nickname in currentUser, and returns that
     * nickname together with the bound phone.
     */
    fun getBindStatus(resultcallback: ResultCallback<BindStatusProto>) {
        PassportManager.getInstance().repository.fetchBindList(object : ResponseCallback<BindListResponse> {
            override fun onSuccess(bindListResponse: BindListResponse?) {
                // This is an empty string when no entry named "KUAI_SHOU" exists, so currentUser's
                // nickname is set to "" in that case.
                val snsNickName = findSnsNickName(bindListResponse, "KUAI_SHOU")
                AppGlobals.currentUser.setKwaiNickName(snsNickName)

                val bindStatusBuilder = BindInfoProto.newBuilder()
                // A missing bound phone becomes an empty string.
                bindStatusBuilder.bindPhone = if (bindListResponse?.mBindPhone != null) bindListResponse.mBindPhone else ""
                bindStatusBuilder.kwaiNickName = snsNickName

                val bindStatus = bindStatusBuilder.build()
                val bindStatusResultBuilder = BindStatusProto.newBuilder()
                bindStatusResultBuilder.success = true
                bindStatusResultBuilder.bindStatus = bindStatus

                val bindStatusResult = bindStatusResultBuilder.build()
                val bindStatusResultObserver = resultcallback
                bindStatusResultObserver.onNext(bindStatusResult)
                resultcallback.onCompleted()
            }

            override fun onError(throwable: Throwable?) {
                val msg = "failed & throwable is $throwable"
                resultcallback.onError(throwable)
                resultcallback.onCompleted()
            }
        })
    }
    /**
     * A null response is accepted: buildProfileInfo is then given null, which yields gender "U"
     * and version "0", and the result is still marked success.
     */
    fun getUserProfile(resultcallback: ResultCallback<UserProfileProto>) {
        val userProfileCallback = object : ResponseCallback<UserProfileResponse> {
            override fun onSuccess(response: UserProfileResponse?) {
                val profileInfo = buildProfileInfo(response?.userProfile, 0)
                val builder = UserProfileProto.newBuilder()
                builder.success = true
                builder.userProfile = profileInfo

                val resultObserver = builder.build()
                resultcallback.onNext(resultObserver)
                resultcallback.onCompleted()
            }

            override fun onError(throwable: Throwable?) {
                val msg = "failed & throwable is $throwable"
                resultcallback.onError(throwable)
                resultcallback.onCompleted()
            }
        }

        PassportManager.getInstance().repository.fetchUserProfile(userProfileCallback)
    }
    /**
     * Unlike the fetch methods, a failure here is not sent with onError: sendError turns it into a
     * normal result with success false and the exception message.
     */
    fun unbindKwai(responseObserver: ResultCallback<UnbindKwaiResultProto>) {
        PassportManager.getInstance().repository.unbindSns("KUAI_SHOU", object : ResponseCallback<UnBindResponse> {
            override fun onSuccess(response: UnBindResponse?) {
                val builder = UnbindKwaiResultProto.newBuilder()
                builder.success = true
                responseObserver.onNext(builder.build())
                responseObserver.onCompleted()
            }

            override fun onError(throwable: Throwable?) {
                sendError(responseObserver, throwable)
            }
        })
    }
    fun cancelUnbind(responseObserver: ResultCallback<UnbindKwaiResultProto>) {}
    /**
     * Clears local state first (the app directory name and the current user), then tells
     * PassportManager to log out.
     */
    fun logout() {
        AppGlobals.appDirName = ""
        AppGlobals.currentUser.onLogout()
        PassportManager.getInstance().logout()
    }
    /**
     * A non-empty number asks for an SMS code sent to that "+86" number. An empty number asks for
     * a voice code, which is requested without any number.
     */
    fun sendVerifyCode(proto: SendVerifyCodeProto, resultcallback: ResultCallback<SendVerifyResultProto>) {
        val callback = object : ResponseCallback<EmptyResponse> {
            override fun onSuccess(response: EmptyResponse) {
                val builder = SendVerifyResultProto.newBuilder()
                builder.success = true
                resultcallback.onNext(builder.build())
                resultcallback.onCompleted()
            }

            override fun onError(throwable: Throwable) {
                // Errors go through ErrorHelper.notifyVerifyCodeError rather than straight to
                // onError.
                ErrorHelper.notifyVerifyCodeError(throwable, resultcallback)
            }
        }

        if (proto.number.isNotEmpty()) {
            PassportManager.getInstance().repository.sendSmsCode(
                proto.type,
                "+86",
                proto.number,
                false,
                callback
            )
        } else {
            PassportManager.getInstance().repository.sendVoiceCode(
                proto.type,
                false,
                callback
            )
        }
    }
    /**
     * Sends exactly one failure message and then completes. A null throwable or a null message
     * gives an empty errorMessage.
     */
    fun sendError(resultCallback: ResultCallback<UnbindKwaiResultProto>, throwable: Throwable?) {
        val builder = UnbindKwaiResultProto.newBuilder()
        builder.success = false
        builder.errorMessage = throwable?.message ?: ""
        resultCallback.onNext(builder.build())
        resultCallback.onCompleted()
    }

    /**
     * bindPhone and bindByCodeWithOrigin share this callback, so both report failures the same
     * way: as a normal onNext result with success false, never through onError.
     */
    fun buildBindResultCallback(resultCallback: ResultCallback<BindPhoneResultProto>): ResponseCallback<BindResponse> {
        return object : ResponseCallback<BindResponse> {
            override fun onSuccess(bindResponse: BindResponse) {
                val builder = BindPhoneResultProto.newBuilder().apply {
                    success = true
                }
                resultCallback.onNext(builder.build())
                resultCallback.onCompleted()
            }

            override fun onError(throwable: Throwable) {
                val errorBuilder = BindPhoneResultProto.newBuilder().apply {
                    success = false
                    // A KwaiException supplies its own code and message. An UnknownHostException
                    // maps to 20001, and anything else maps to 11111, both with the exception's
                    // toString as the message. For example, a failed host lookup gives errorCode
                    // 20001.
                    when (throwable) {
                        is KwaiException -> {
                            errorCode = throwable.getErrorCode()
                            errorMessage = (throwable as KwaiException).mErrorMessage
                        }
                        is UnknownHostException -> {
                            errorCode = 20001
                            errorMessage = throwable.toString()
                        }
                        else -> {
                            errorCode = 11111
                            errorMessage = throwable.toString()
                        }
                    }
                }
                val msg = "bindPhoneError errorCode:${errorBuilder.errorCode}, errorMsg:${errorBuilder.errorMessage}"
                resultCallback.onNext(errorBuilder.build())
                resultCallback.onCompleted()
            }
        }
    }

    /**
     * Binds with the fixed "+86" country code, and the outcome is reported through
     * buildBindResultCallback.
     */
    fun bindPhone(
        phone: String,
        verifyCode: String,
        resultCallback: ResultCallback<BindPhoneResultProto>
    ) {
        val onPhoneBindedCallback = buildBindResultCallback(resultCallback)
        PassportManager.getInstance().repository.bindCountryPhone(
            "+86",
            phone,
            verifyCode,
            onPhoneBindedCallback
        )
    }
    /**
     * Works like bindPhone but also passes proto.origin to bindPhoneWithOrigin.
     */
    fun bindByCodeWithOrigin(proto: BindByCodeWithOriginProto, resultCallback: ResultCallback<BindPhoneResultProto>) {
        val bindResultCallback = buildBindResultCallback(resultCallback)
        PassportManager.getInstance().repository.bindPhoneWithOrigin(
            "+86",
            proto.phone,
            proto.verifyCode,
            proto.origin,
            bindResultCallback
        )
    }

    /**
     * Sends proto.token to repository.bindPhone and maps errors with the same 20001 and 11111
     * rules as buildBindResultCallback, but into a BindKwaiResultProto.
     */
    fun bindKwaiAccount(proto: BindKwaiAccountProto, resultCallback: ResultCallback<BindKwaiResultProto>) {
        val onKwaiBindedCallback = object : ResponseCallback<BindResponse> {
            override fun onSuccess(bindResponse: BindResponse) {
                val builder = BindKwaiResultProto.newBuilder()
                builder.success = true
                resultCallback.onNext(builder.build())
                resultCallback.onCompleted()
            }

            override fun onError(throwable: Throwable) {
                val builder = BindKwaiResultProto.newBuilder()
                builder.success = false
                when (throwable) {
                    is KwaiException -> {
                        builder.errorCode = throwable.getErrorCode()
                        builder.errorMessage = throwable.mErrorMessage
                    }
                    is UnknownHostException -> {
                        builder.errorCode = 20001
                        builder.errorMessage = throwable.toString()
                    }
                    else -> {
                        builder.errorCode = 11111
                        builder.errorMessage = throwable.toString()
                    }
                }
                val msg = "bindPhoneError errorCode:${builder.errorCode}, errorMsg:${builder.errorMessage}"

                resultCallback.onNext(builder.build())
                resultCallback.onCompleted()
            }
        }
        PassportManager.getInstance().repository.bindPhone(proto.token, onKwaiBindedCallback)
    }

    /**
     * Null-safe throughout: a null userProfile leaves every text field and the avatar null, gives
     * gender "U", and version still comes from number.
     */
    fun buildProfileInfo(userProfile: UserProfile?, number: Int): ProfileInfo {
        val builder = ProfileInfo.newBuilder()
        builder.nickName = if (userProfile?.mNickName != null) userProfile.mNickName else null
        builder.intro = if (userProfile?.mIntro != null) userProfile.mIntro else null
        // The female flag is tested first, so a profile flagged as both female and male gives "F".
        // Neither flag, or no profile at all, gives "U".
        val gender = if (userProfile != null && userProfile.isFeMale) "F" else if (userProfile != null && userProfile.isMale) "M" else "U"
        builder.gender = gender

        // The first CDN icon is used as the avatar
        val cdnIcons = userProfile?.mCdnIcons
        // A null or empty icon list gives a null avatar.
        builder.avatarUrl = cdnIcons?.firstOrNull()?.url

        builder.signature = if (userProfile?.mSignature != null) userProfile.mSignature else null
        builder.constellation = if (userProfile?.mConstellation != null) userProfile.mConstellation else null
        builder.birthday = if (userProfile?.mBirthday != null) userProfile.mBirthday else null
        builder.intro = if (userProfile?.mIntro != null) userProfile.mIntro else null
        builder.locale = if (userProfile?.mLocale != null) userProfile.mLocale else null
        builder.version = number.toString()
        return builder.build()
    }
    /**
     * Scans the list in order and returns the first entry whose mSnsName equals sourceName. No
     * match, a null response, or a null or empty list returns "". A null sourceName matches only
     * an entry whose mSnsName is null.
     */
    fun findSnsNickName(bindListResponse: BindListResponse?, sourceName: String?): String {
        if (bindListResponse != null && bindListResponse.mBindSnsDetailList != null && bindListResponse.mBindSnsDetailList.isNotEmpty()) {
            for (snsDetail in bindListResponse.mBindSnsDetailList) {
                if (sourceName == snsDetail.mSnsName) {
                    return snsDetail.mNickName
                }
            }
        }
        return ""
    }
    /**
     * Asks PassportManager to refresh the "snapcut.api" token within timeout. The callback may be
     * null, in which case only currentUser is updated on a change.
     */
    fun updateTokenWithCallback(timeout: Int, callback: ResultCallback<SnapcutTokenResultProto>?) {
        val tokenUpdateListener = object : TokenUpdateListener {
            override fun onSuccess(isChange: Boolean, token: String?) {
                // Only a changed token is copied from PassportManager into currentUser. An
                // unchanged token is reported as a failure with code 11112 and the message "token
                // not changed".
                if (isChange) {
                    val tokenInfo = PassportManager.getInstance().getToken("snapcut.api")
                    AppGlobals.currentUser.setTokenInfo(tokenInfo)
                    if (callback != null) {
                        val builder = SnapcutTokenResultProto.newBuilder()
                        builder.success = true
                        builder.token = token
                        callback.onNext(builder.build())
                        callback.onCompleted()
                    }
                } else if (callback != null) {
                    val builder = SnapcutTokenResultProto.newBuilder()
                    builder.success = false
                    builder.errorCode = 11112
                    builder.errorMessage = "token not changed"
                    callback.onNext(builder.build())
                    callback.onCompleted()
                }
                val msg = "isChange = $isChange, token = $token"
            }

            // Errors reuse code 11112 and differ from the unchanged case only in the message,
            // which is the exception's toString.
            override fun onError(throwable: Throwable) {
                if (callback != null) {
                    val builder = SnapcutTokenResultProto.newBuilder()
                    builder.success = false
                    builder.errorCode = 11112
                    builder.errorMessage = throwable.toString()
                    callback.onNext(builder.build())
                    callback.onCompleted()
                }
                val msg = "updateToken failed and processTokenExpired errorCode:11112, errorMsg:$throwable"
            }
        }
        PassportManager.getInstance().updateToken("snapcut.api", timeout, tokenUpdateListener)
    }

    /**
     * The private constructor allows only the single companion instance, and setupCallbacks
     * registers that one object as the login event listener.
     */
    class LazyCallbackHolder private constructor() : LoginEventListener {
        companion object {
            val instance = LazyCallbackHolder()
        }
    }

    /**
     * Supplies the network layer with AppGlobals' current token, read again on each call, and
     * always reports a non-staging environment.
     */
    class ModernConfig : NetworkConfig {
        override fun getToken(): String {
            return AppGlobals.getToken()
        }

        override fun isStaging(): Boolean {
            return false
        }
    }

    /**
     * Fixes the login path to "/pass/snapcut" and the token key to "snapcut.api", the same key
     * updateTokenWithCallback refreshes and reads back.
     */
    class SnapcutLoginConfig : LoginConfig {
        override fun getDeviceId(): String {
            return AppGlobals.getDeviceIdKey()
        }

        override fun getLoginApi(): LoginApi {
            return object : DefaultLoginApi() {
                override fun getPath(): String {
                    return "/pass/snapcut"
                }
            }
        }

        override fun getTokenKey(): String {
            return "snapcut.api"
        }

        override fun saveToken(key: String?, token: TokenInfo?) {}

        /**
         * Fetched from AppContextHolder on every access rather than stored.
         */
        override val context: Context
            get() {
                return AppContextHolder.getContext()
            }
    }

    companion object
}
