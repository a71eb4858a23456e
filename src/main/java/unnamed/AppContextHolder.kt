package unnamed

import android.content.Context

/** Where the login and push code reach the application context. */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context = AppContext.getContext()

    /** Tells the login listeners the signed-in state after the saved user changed. */
    @JvmStatic
    fun refresh() {
        LoginEventRegistry.getInstance().notifyLoginChanged(AppGlobals.isLoggedIn())
    }
}
