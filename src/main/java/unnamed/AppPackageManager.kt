/*
 * Holds process-wide state: the current SplashConfig, a Context, a map of DownloadItem by string
 * key, and one AppStatHelper. init stores the config and context first, then registers
 * AppInstalledReceiver for package broadcasts. It starts DownloadCenter only when a platform
 * config is present, and posts InitRunnable so AppInitializer runs after a 2000 delay via
 * LanguageUtil.postDelayed. Every config getter reads whichever SplashConfig is current, so before
 * init they return sections of a default-built config. requireContext works only after init or
 * initContext has set mContext.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.kwai.ad.framework.download.AppInstalledReceiver

object AppPackageManager {
    /**
     * getCache hands out this same map instance, so callers that change the returned map change
     * the cache itself.
     */
    private val serviceCache:HashMap<String,DownloadItem> = HashMap()
    private val logger:AppStatHelper = AppStatHelper()
    /**
     * Default-built config that init replaces.
     */
    private var config : SplashConfig = SplashConfig.Builder().build()

    /**
     * lateinit: reading it before init or initContext throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    @JvmStatic
    fun requireContext(): Context {
        return mContext
    }

    fun getNetworkConfig(): SplashConfig.NetworkConfig {
        return config.getNetworkConfig()
    }

    fun getCacheConfig(): SplashConfig.CacheConfig {
        return config.getCacheConfig()
    }

    fun getImageConfig(): SplashConfig.ImageConfig {
        return config.getImageConfig()
    }

    fun getCache(): HashMap<String, DownloadItem> {
        return serviceCache
    }

    fun getDownloadConfig(): SplashConfig.DownloadConfig {
        return config.getDownloadConfig()
    }

    fun getAdConfig(): SplashConfig.AdConfig {
        return config.getAdConfig()
    }

    fun getPushConfig(): SplashConfig.PushConfig {
        return config.getPushConfig()
    }

    fun getStatConfig(): SplashConfig.StatConfig {
        return config.getStatConfig()
    }

    fun getLogger(): AppStatHelper {
        return logger
    }

    fun getUploadConfig(): SplashConfig.UploadConfig {
        return config.getUploadConfig()
    }

    fun getFooConfig(): FooConfig {
        return config.getFooConfig()
    }

    fun getBarConfig(): SplashConfig.BarConfig {
        return config.getBarConfig()
    }

    fun getBazConfig(): SplashConfig.BazConfig {
        return config.getBazConfig()
    }

    fun getQuxConfig(): SplashConfig.QuxConfig {
        return config.getQuxConfig()
    }

    fun getQuuxConfig(): SplashConfig.QuuxConfig {
        return config.getQuuxConfig()
    }

    /**
     * Uses mContext, so it must run after mContext is set; each call registers a new receiver
     * instance, so calling init twice registers two receivers.
     */
    private fun registerPackageReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        // Package broadcasts carry package: URIs, and a filter without this scheme would not match
        // them.
        filter.addDataScheme("package")
        mContext.registerReceiver(AppInstalledReceiver(), filter)
    }

    /**
     * Stores the context exactly as passed, not its application context, and overwrites any value
     * initContext set earlier.
     */
    fun init(context: Context, config: SplashConfig) {
        this.config = config
        mContext = context
        registerPackageReceiver()
        // Without a platform config, DownloadCenter is never initialised here.
        if(config.getPlatformConfig() != null) {
            DownloadCenter.instance.init(context,config)
        }
        LanguageUtil.postDelayed(InitRunnable(context),2000)
    }

    fun getConfigA(): SplashConfig.ConfigA {
        return config.getConfigA()
    }

    class InitRunnable(private val context: Context):Runnable{
        override fun run() {
            AppInitializer.init(context)
        }

    }

    @JvmStatic
    fun initContext(context: Context) {
        if(!this::mContext.isInitialized){
            mContext = context.applicationContext
        }
    }

    /**
     * Null or empty s still reaches the map lookup, which returns null unless that exact key was
     * stored.
     */
    fun getFromCache(s:String?): DownloadItem? {
        if(s!=null&&s.length >0){

        }
        return getCache()[s]
    }
}
