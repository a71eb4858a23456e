/*
 * Turns profile-update results and failures into response messages for observers. Every error path
 * maps a throwable the same way: a KwaiException keeps its own code and message, an
 * UnknownHostException becomes code 20001, anything else 11111, the last two with the exception's
 * toString as message. The login overloads call the passport service's updateProfileWithIcon, and
 * each reply is one onNext followed by onCompleted.
 */
package unnamed

import com.velbeno.passport.model.UserProfileResponse
import com.velbeno.retrofit.model.KwaiException
import java.io.File
import java.net.UnknownHostException

object LoginErrorHandler {
    /**
     * Sends the mapped ErrorResponse, then completes the stream.
     */
    fun replyWithError(cause: Throwable, u: ResponseObserver<ErrorResponse>) {
        u.onNext(buildErrorResponse(cause))
        u.onCompleted()
    }

    /**
     * Same mapping as buildErrorResponse but into a LoginErrorResponse, which is then sent and the
     * stream completed.
     */
    fun replyWithLoginError(cause: Throwable, u: ResponseObserver<LoginErrorResponse>) {
        val b = LoginErrorResponse.newBuilder()
        b.success = false
        when (cause) {
            is KwaiException -> {
                b.errorCode = cause.errorCode
                b.errorMessage = cause.mErrorMessage
            }
            is UnknownHostException -> {
                b.errorCode = 20001
                b.errorMessage = cause.toString()
            }
            else -> {
                b.errorCode = 11111
                b.errorMessage = cause.toString()
            }
        }

        val errorString = "loginError" +
                          " errorCode:" + b.errorCode +
                          ", errorMsg:" + b.errorMessage

        u.onNext(b.build())
        u.onCompleted()
    }

    /**
     * Both arguments may be null: a null e falls to the else branch, giving code 11111 and the
     * message "null", and a null u turns the reply into a no-op.
     */
    fun replyWithLegacyError(e: Throwable?, u: ResponseObserver<LoginResponse>?) {
        val b = LoginResponse.newBuilder()
        b.success = false
        when (e) {
            is KwaiException -> {
                b.errorCode = e.errorCode
                b.errorMessage = e.mErrorMessage
            }
            is UnknownHostException -> {
                b.errorCode = 20001
                b.errorMessage = e.toString()
            }
            else -> {
                b.errorCode = 11111
                b.errorMessage = e.toString()
            }
        }

        val errorString = "loginError" +
                          " errorCode:" + b.errorCode +
                          ", errorMsg:" + b.errorMessage

        u?.onNext(b.build())
        u?.onCompleted()
    }

    /**
     * Builds without sending; for example an UnknownHostException for host x gives 20001 and
     * "java.net.UnknownHostException: x", while a KwaiException keeps its code and mErrorMessage.
     */
    fun buildErrorResponse(cause: Throwable): ErrorResponse {
        val b = ErrorResponse.newBuilder()
        b.success = false
        when (cause) {
            is KwaiException -> {
                b.errorCode = cause.errorCode
                b.errorMessage = cause.mErrorMessage
            }
            is UnknownHostException -> {
                b.errorCode = 20001
                b.errorMessage = cause.toString()
            }
            else -> {
                b.errorCode = 11111
                b.errorMessage = cause.toString()
            }
        }

        val errorString = "loginError" +
                          " errorCode:" + b.errorCode +
                          ", errorMsg:" + b.errorMessage

        return b.build()
    }

    /**
     * Updates the whole profile from LoginInfo; a null LoginInfo sends every field as null and no
     * avatar file.
     */
    fun login(je: LoginInfo?, u: ResponseObserver<LoginResponse>?) {
        val loginCallback = LoginCallback(u)
        // An absent avatar path becomes "", and File("").exists() is false, so no file is
        // uploaded.
        val path =
                if (je == null || je.avatarPath.isNullOrEmpty()) ""
                else je.avatarPath!!
        val filePart =
                if (File(path).exists()) {
                    File(if (je == null || je.avatarPath.isNullOrEmpty()) "" else je.avatarPath!!)
                } else null

        // The two trailing empty strings are passed unchanged; the result reaches the observer
        // through LoginCallback.
        PassportManager.getInstance().getService().updateProfileWithIcon(
                filePart,
                je?.nickname,
                je?.gender,
                je?.birthday,
                je?.region,
                je?.city,
                je?.province,
                je?.description,
                "",
                "",
                loginCallback
        )
    }
    /** Saves a new nickname; a failure arrives as a success=false answer carrying the message. */
    fun login(request: NickNameRequest, observer: ResponseObserver<NickNameResponse>) {
        // Only the nickname is set; every other profile field is sent as null.
        PassportManager.getInstance().getService().updateProfileWithIcon(
                null as File?, request.nickname, null, null, null, null, null, null, "", "",
                object : ResponseCallback<UserProfileResponse> {
                    override fun onSuccess(response: UserProfileResponse?) {
                        val b = NickNameResponse.newBuilder()
                        b.success = true
                        observer.onNext(b.build())
                        observer.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        val b = NickNameResponse.newBuilder()
                        b.success = false
                        b.message = buildErrorResponse(e).errorMessage
                        observer.onNext(b.build())
                        observer.onCompleted()
                    }
                }
        )
    }

    /** Uploads the image at request.avatar as the new avatar. */
    fun login(request: UpdateProfileRequest, observer: ResultCallback<UpdateProfileResponse>) {
        // A null avatar path, or one naming no existing file, stops here with onError and no
        // service call; unlike the other replies, nothing goes through onNext.
        val file = request.avatar?.let { File(it) }?.takeIf { it.exists() }
        if (file == null) {
            observer.onError(IllegalArgumentException("avatar file missing: ${request.avatar}"))
            return
        }
        PassportManager.getInstance().getService().updateProfileWithIcon(
                file, null, null, null, null, null, null, null, "", "",
                object : ResponseCallback<UserProfileResponse> {
                    override fun onSuccess(response: UserProfileResponse?) {
                        val b = UpdateProfileResponse.newBuilder()
                        b.success = true
                        observer.onNext(b.build())
                        observer.onCompleted()
                    }

                    // Service errors, unlike the missing-file case, still arrive through onNext
                    // with success=false and the mapped message in error.
                    override fun onError(e: Throwable) {
                        val b = UpdateProfileResponse.newBuilder()
                        b.success = false
                        b.error = buildErrorResponse(e).errorMessage
                        observer.onNext(b.build())
                        observer.onCompleted()
                    }
                }
        )
    }
}
