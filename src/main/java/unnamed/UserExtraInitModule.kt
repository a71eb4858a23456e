/*
 * At app start, initializes UserSessionHelper and subscribes to the event bus. On each
 * login-success event it stores the login when no cookie exists yet, then runs
 * UserSessionHelper.init again.
 */
package unnamed

import android.app.Application
import android.text.TextUtils

class UserExtraInitModule(priority: Int) :
    AppModule("UserExtraInitModule", priority) {
    override fun init(application: Application) {
        super.init(application)
        UserSessionHelper.init(application)
        // The returned subscription is not kept, so the listener stays subscribed for the life of
        // the process.
        EventBus.instance.observe().subscribe(LoginSuccessListener(application),
            ErrorReporter.SchedulerFactory.create("", 24)
        )
    }

    class LoginSuccessListener(private val application: Application) : Consumer<LoginEvent> {
        override fun accept(loginEvent: LoginEvent) {
            // Every other event action is ignored.
            if (loginEvent.action != "action_login_success") {
                return
            }

            // The login is saved only when no cookie is stored and the event carries data.
            if (TextUtils.isEmpty(UserSession.cookie)
                && loginEvent.data != null
            ) {
                loginEvent.data?.run {
                    UserSession.saveLogin(userId, loginType)
                }
            }
            UserSessionHelper.init(application)
        }
    }
}
