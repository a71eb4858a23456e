/*
 * Adapts a profile-update callback to a login observer: success sends a success=true response and
 * completes, while errors go to LoginErrorHandler.replyWithLegacyError.
 */
package unnamed

import com.velbeno.passport.model.UserProfileResponse

class LoginCallback(val responseObserver: ResponseObserver<LoginResponse>?) : ResponseCallback<UserProfileResponse> {
    override fun onSuccess(response: UserProfileResponse) {
        val b = LoginResponse.newBuilder()
        b.success = true
        responseObserver?.onNext(b.build())
        responseObserver?.onCompleted()
    }

    override fun onError(e: Throwable) {
        LoginErrorHandler.replyWithLegacyError(e, responseObserver)
    }
}
