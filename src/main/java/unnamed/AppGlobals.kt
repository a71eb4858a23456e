/*
 * Holds process-wide app state: the current user, device id and storage directories, plus
 * accessors for the server URL, security and token that fall back to an empty string when nobody
 * is logged in. init must run first; until then isLoggedIn returns false.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import com.kwai.kwai_account_plugin.login.CurrentUser
import java.io.File
import java.lang.ref.WeakReference

object AppGlobals {

    lateinit var currentUser: CurrentUser

    /**
     * Checks initialization first, so calls made before init return false instead of throwing.
     */
    fun isLoggedIn(): Boolean = ::currentUser.isInitialized && currentUser.isLogined()

    var appDirName = "ky"
        get
    @SuppressLint("SdCardPath")
    val storageDir = File("/mnt/sdcard/$appDirName")
    @SuppressLint("SdCardPath")
    val exportDir = File("/mnt/sdcard/$appDirName")

    var deviceId: String = "deviceId"
        private set


    /** The API server, without its last slash: callers add paths starting with one. */
    fun getBaseUrl(): String = NetworkConfig.baseUrl.trimEnd('/')

    fun getSecurity() = if (isLoggedIn()) currentUser.security else ""

    fun getDeviceIdKey(): String = deviceId

    fun getToken(): String =
        if (isLoggedIn()) PassportManager.getInstance().getToken(PassportManager.TOKEN_KEY)?.serviceToken ?: "" else ""

    fun init(context: Application, dId: String) {
        deviceId = dId
        SdkInitializer.initialize(context)
        // From here on isLoggedIn, getSecurity and getToken consult this user.
        currentUser = CurrentUser()

        currentUser.videoEditorUserId
        AccountSync().sync()
        KwaiLoginFacade().setupCallbacks()
    }



    fun trackActivity(reference: WeakReference<Activity>) {
    }


}
