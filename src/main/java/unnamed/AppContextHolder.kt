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

    /** Tells the login listeners the signed-in state after the saved user changed. */
    @JvmStatic
    fun refresh() {
        LoginEventRegistry.getInstance().notifyLoginChanged(AppGlobals.isLoggedIn())
    }
}
