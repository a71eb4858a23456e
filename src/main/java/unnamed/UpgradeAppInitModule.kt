/*
 * Configures editor services, downloads and an optional config callback when the application
 * initializes. onAppInit installs UpgradeConfig as the config provider, initializes
 * EditorInitializer, sets up DownloadManager with a directory chosen by write permission, and
 * registers ClipKitConfigCallback only when the A/B flag allows. UpgradeConfig supplies
 * CommonParams for shared request values, plus an interceptor provider whose URL params add two
 * device fields. CommonParams reads the user id and token from the store named
 * FlutterSharedPreferences.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import com.kwai.videoeditor.support.init.module.AioInitModule
import com.velbeno.download.DownloadManager
import com.zone.max.R
import java.io.File

class UpgradeAppInitModule(priority: Int) : AppModule("UpgradeAppInitModule", priority) {
    override fun onAppInit(application: Application?) {
        super.onAppInit(application)

        // UpgradeConfig is installed before EditorInitializer is initialized. Its networkConfig
        // getter reads from EditorInitializer on each access.
        Azeroth.get().setConfigProvider(UpgradeConfig())

        EditorInitializer.get().initialize()

        // Download setup is skipped when application is null.
        application?.applicationContext?.let {
            DownloadManager.a(
                it,
                getDownloadDir(it),
                DownloadConfig(R.mipmap.ic_launcher)
            )
        }

        // The callback is registered under the "ksclipkit" key only when the flag is on; otherwise
        // ClipKitManager is never initialized from here.
        if (AbTestConfig.isClipKitEnabled())
            Azeroth.get().registry
                .register("ksclipkit", ClipKitConfigCallback)
    }

    /**
     * With storage write permission, the public Downloads directory is used. Otherwise the app's
     * external files root is tried, then its external cache, then the internal cache, each
     * fallback covering a null from the one before.
     */
    private fun getDownloadDir(context: Context): File {
        val permissionWrite =
            context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return if (permissionWrite == PackageManager.PERMISSION_GRANTED) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        } else {
            context.getExternalFilesDir("") ?: context.externalCacheDir ?: context.cacheDir
        }
    }

    /**
     * Each access to commonParams builds a new CommonParams, and networkConfig is delegated to
     * EditorInitializer rather than stored.
     */
    inner class UpgradeConfig : EditorConfigProvider {
        override val commonParams: CommonParamsInterface
            get() = CommonParams()
        override val networkConfig: NetworkConfig
            get() = EditorInitializer.get().networkConfig

        override fun createInterceptorProvider(): InterceptorProviderImpl {
            return ParamsInterceptorProvider()
        }

        inner class ParamsInterceptorProvider : InterceptorProviderImpl {
            override fun createUrlParams(): UrlParams {
                return DeviceUrlParams()
            }

            inner class DeviceUrlParams : UrlParams() {
                /**
                 * Starts from the base parameters and adds the board platform and the total memory
                 * size, the latter as text. A key of the same name from the base would be
                 * overwritten.
                 */
                override fun getUrlParams(): MutableMap<String, String?> {
                    return super.getUrlParams().apply {
                       put( "boardPlatform",  DeviceInfo.getBoardPlatform())
                       put( "memoryTotalSize",  DeviceInfo.getMemoryTotalSize().toString())
                    }
                }
            }
        }
    }

    inner class CommonParams : BaseCommonParams() {
        /**
         * User id and token are read from this store under keys with the "flutter." prefix, and
         * both return null when unset.
         */
        private val sharedPreferences = PreferenceStore(AppContext.getApplication(), "FlutterSharedPreferences")

        override fun getContext(): Application {
            return AppContext.getInstance().application
        }

        /**
         * The channel is upper-cased using the default locale.
         */
        override fun getChannel(): String {
            return ChannelUtil.getChannel().toUpperCase()
        }

        /**
         * Debug mode and test mode are fixed to false, while the debug-build flag comes from
         * DeviceIdProvider.
         */
        override fun isDebugMode(): Boolean {
            return false
        }

        override fun isDebugBuild(): Boolean {
            return DeviceIdProvider.isDebug()
        }

        override fun getProductName(): String {
            return AbTestConfig.productName()
        }

        override fun getAppKey(): String {
            return AioInitModule.gid
        }

        override fun getApiHost(): String {
           return "snapcut.api"
        }

        override fun isTestMode(): Boolean {
            return false
        }

        override fun getUserId(): String? {
            return sharedPreferences.getString("flutter.user_id", null)
        }

        override fun getSessionId(): String {
            return AppGlobals.getSecurity()
        }

        override fun getToken(): String? {
            return sharedPreferences.getString("flutter.token", null)
        }

        override fun getDeviceId(): String {
            return DeviceIdProvider.getDeviceId()
        }
    }

    /**
     * Logs the received config, which prints as "null" when absent, and then initializes
     * ClipKitManager.
     */
    private object ClipKitConfigCallback : ConfigCallback {
        override fun onInit(config: String?) {
            Logger2.d("clipkit config init", "$config")
            ClipKitManager.initialize()
        }
    }

}
