/*
 * Logs the user in when the app starts. It reuses a uid, token and security saved in preferences,
 * or, when any of them is missing, fetches visitor credentials from the server and saves them
 * first. Either way the login itself runs through KwaiLoginFacade on the main thread. Request
 * errors go to LoginErrorConsumer, which reports and logs them.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AutoLoginModule(runOrder: Int) : AppModule("AutoLoginModule", runOrder) {
    private class LoginRunnable(
        private val uid: String,
        private val token: String,
        private val security: String) : Runnable {

        override fun run() {
            KwaiLoginFacade().loginWithToken(uid, token, security)
        }
    }

    private fun runLoginOnMain(uid: String, token: String, security: String) {
        // Creates a new main-looper Handler per call; the login runs on a later main-thread turn
        // even when the caller is already on that thread.
        Handler(Looper.getMainLooper()).post(
            LoginRunnable(uid, token, security))
    }

    @SuppressLint("CheckResult")
    override fun onCreate(app: Application) {
        val preferenceStore = PreferenceStore(AppContext.getContext())
        var uid = preferenceStore.getString("sp_key_user_token_id", "")
        var token = preferenceStore.getString("sp_key_user_token", "")
        var security = preferenceStore.getString("sp_key_user_security", "")

        // All three values are needed; any empty one falls through to a visitor login.
        if (!TextUtils.isEmpty(uid) &&
            !TextUtils.isEmpty(token) &&
            !TextUtils.isEmpty(security)) {
            LogUtil.i("AutoLoginModule", "Have login: $uid")

            runLoginOnMain(uid, token, security)
        } else {
            RetrofitManager.getTemplateService().visitorLogin("ky.visitor")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Map<String, String>> {
                    val result = it["result"]
                    // Only result "1" counts as success; anything else is logged and nothing is
                    // saved.
                    if ("1" == result) {
                        // A missing key makes !! throw; RxJava passes an exception from this
                        // consumer to LoginErrorConsumer.
                        uid = it["userId"]!!
                        token = it["ky.visitor_st"]!!
                        security = it["ssecurity"]!!

                        // Saved before logging in, so the next start takes the stored-credentials
                        // path.
                        preferenceStore.putString("sp_key_user_token_id", uid)
                        preferenceStore.putString("sp_key_user_token", token)
                        preferenceStore.putString("sp_key_user_security", security)

                        runLoginOnMain(uid, token, security)
                        LogUtil.i("AutoLoginModule", "Login success: $uid")
                    } else {
                        LogUtil.i("AutoLoginModule", "Login failed：$result")
                    }
                }, LoginErrorConsumer)
        }
    }

    companion object {
        private object LoginErrorConsumer : Consumer<Throwable> {

            override fun accept(t: Throwable?) {
                ErrorReporter.report("", 49, t)
                LogUtil.e("AutoLoginModule", "Login exception: $t")
            }
        }
    }
}
