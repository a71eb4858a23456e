package unnamed

/**
 * Settings of the splash ad SDK, one group per concern, made by Builder. Nothing in this build
 * reads a setting from the groups. The platform config exists only when an ad platform is set up;
 * this build has none.
 */
class SplashConfig private constructor(private val platformConfig: PlatformConfig?) {
    private val networkConfig = NetworkConfig()
    private val cacheConfig = CacheConfig()
    private val imageConfig = ImageConfig()
    private val downloadConfig = DownloadConfig()
    private val adConfig = AdConfig()
    private val pushConfig = PushConfig()
    private val statConfig = StatConfig()
    private val uploadConfig = UploadConfig()
    private val fooConfig = FooConfig()
    private val barConfig = BarConfig()
    private val bazConfig = BazConfig()
    private val quxConfig = QuxConfig()
    private val quuxConfig = QuuxConfig()
    private val configA = ConfigA()

    fun getNetworkConfig(): NetworkConfig = networkConfig

    fun getCacheConfig(): CacheConfig = cacheConfig

    fun getImageConfig(): ImageConfig = imageConfig

    fun getDownloadConfig(): DownloadConfig = downloadConfig

    fun getAdConfig(): AdConfig = adConfig

    fun getPushConfig(): PushConfig = pushConfig

    fun getStatConfig(): StatConfig = statConfig

    fun getUploadConfig(): UploadConfig = uploadConfig

    fun getFooConfig(): FooConfig = fooConfig

    fun getBarConfig(): BarConfig = barConfig

    fun getBazConfig(): BazConfig = bazConfig

    fun getQuxConfig(): QuxConfig = quxConfig

    fun getQuuxConfig(): QuuxConfig = quuxConfig

    fun getConfigA(): ConfigA = configA

    fun getPlatformConfig(): PlatformConfig? = platformConfig

    class NetworkConfig

    class CacheConfig

    class ImageConfig

    class DownloadConfig

    class AdConfig

    class PushConfig

    class StatConfig

    class UploadConfig

    class BarConfig

    class BazConfig

    class QuxConfig

    class QuuxConfig

    class ConfigA

    class PlatformConfig

    /** Loads the ad images for the splash ad SDK. */
    interface ImageLoaderDelegate {
        fun loadBitmap(context: android.content.Context, uri: android.net.Uri, callback: ImageCallback?)

        fun loadImage(imageView: android.widget.ImageView, uri: String, params: ImageParams?, callback: ImageCallback?)
    }

    class Builder {
        fun build(): SplashConfig = SplashConfig(null)
    }
}
