package unnamed

import android.app.Application

/** The app facts the SDK base sends with its requests. */
interface CommonParamsInterface {
    fun getContext(): Application
    fun getChannel(): String
    fun isDebugMode(): Boolean
    fun isDebugBuild(): Boolean
    fun getProductName(): String
    fun getAppKey(): String
    fun getApiHost(): String
    fun isTestMode(): Boolean
    fun getUserId(): String?
    fun getSessionId(): String
    fun getToken(): String?
    fun getDeviceId(): String
}
