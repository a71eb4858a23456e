package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson

/** Where the login and push code reach the application context. */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context = AppContext.getContext()

    /** The application and push settings, set when push starts (PushInitModule). */
    @JvmField
    var application: Application? = null

    @JvmField
    var config: PushConfig? = null

    @JvmField
    val gson = Gson()

    @JvmStatic
    fun getInstance(): AppContextHolder = this

    fun init(application: Application?, config: PushConfig) {
        this.application = application
        this.config = config
        application?.let { config.start(it) }
    }

    @JvmStatic
    fun getEnvironment(): Environment = Environment

    /** The app as the push code sees it. */
    object Environment {
        fun getContext(): Context = AppContextHolder.getContext()

        fun isAppInForeground(): Boolean =
            ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Tells the login listeners the signed-in state after the saved user changed. A signed-in user is
     * kept where the account pages read it, and the login-success event carries its id and token.
     */
    @JvmStatic
    fun refresh() {
        val info = UserInfoHolder.userInfo
        if (AppGlobals.isLoggedIn() && info != null) {
            getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.nick_name", info.nickName ?: "").putString("flutter.avatar_url", info.avatarUrl ?: "").apply()
            EventBus.getInstance().post(LoginEvent("action_login_success", LoginEvent.LoginData(info.userId ?: "", info.apiSt ?: "")))
        }
        LoginEventRegistry.getInstance().notifyLoginChanged(AppGlobals.isLoggedIn())
    }
}
