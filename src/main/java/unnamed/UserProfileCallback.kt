/*
 * Finishes the login that LoginHelper starts: on failure it logs the error message and runs
 * failedCallback; on success it saves the profile with the held AccountResponse, then runs
 * successCallback.
 */
package unnamed

import com.kwai.account.bean.AccountResponse
import com.velbeno.passport.model.UserProfileResponse

class UserProfileCallback(private val failedCallback:()->Unit, private val response:AccountResponse?, private val successCallback:()->Unit) : ResponseCallback<UserProfileResponse> {
    override fun onFailure(error: Throwable?) {
        AppLog.warn("getUserProfile","onFaild: "+error?.message);
        failedCallback.invoke();
    }

    override fun onSuccess(userProfileResponse: UserProfileResponse) {
        LoginHelper.saveUserInfo(response, userProfileResponse);
        successCallback.invoke()
    }
}
