package unnamed

import com.kwai.video.push.PushInitModule
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.kwai.videoeditor.KoinUtils
import com.kwai.videoeditor.mvpModel.entity.ReportStartTimeEntity
import com.kwai.videoeditor.support.init.module.AioInitModule
import com.kwai.videoeditor.support.init.module.ProcessMonitorInitModule
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import org.koin.core.context.stopKoin

/**
 * The application's delegate: VideoEditorTinkerApplication hands its lifecycle to it. It holds the
 * app-wide state behind the static accessors, and on create starts the init modules in priority
 * order (lowest first).
 */
class AppContext(
    application: Application,
    private val tinkerFlags: Int,
    private val tinkerLoadVerifyFlag: Boolean,
    private val applicationStartElapsedTime: Long,
    private val applicationStartMillisTime: Long,
    private val tinkerResultIntent: Intent?
) : ContextWrapper(application) {

    @get:JvmName("getHostApplication")
    val application: Application = application

    val singleInstanceManager = SingleInstanceManager()

    private val modules = ArrayList<AppModule>()

    /** The activities created and not yet destroyed. */
    val activityTracker = ActivityTracker()

    fun getSingleManager(): SingleInstanceManager = singleInstanceManager

    fun getResourceManagers(): SingleInstanceManager = singleInstanceManager

    fun getActivityMonitor(): ActivityMonitor = ActivityMonitor(activityTracker)

    /** Launch times for the start-up reports; the launch starts when the delegate is made. */
    private val startTimeEntity = ReportStartTimeEntity().apply { startLaunchTime = SystemClock.elapsedRealtime() }

    fun getStartTimeEntity(): ReportStartTimeEntity = startTimeEntity

    fun getReportStartTimeEntity(): ReportStartTimeEntity = getStartTimeEntity()

    fun attach(base: Context) {
        current = this
        val root = application.getExternalFilesDir(null) ?: application.filesDir
        ROOT_DIR = root.absolutePath
        RESOURCE_UNZIP_DIR = File(root, "resource_unzip").apply { mkdirs() }
        RESOURCE_OBJ_DIR = File(root, "resource_obj").apply { mkdirs() }
        MUSIC_DIR = File(root, "music").apply { mkdirs() }
        MMKV.initialize(application)
    }

    fun create() {
        com.kwai.videoeditor.support.init.module.PerfStartUpInitModule().init(application)
        KoinUtils.initKoin(this)
        AppGlobals.init(application, DeviceIdProvider.getDeviceId())
        TimelineMetrics.init(application)
        // An error that a subscriber leaves unhandled is logged, not thrown on the thread that delivers it.
        RxJavaPlugins.setErrorHandler { Logger2.error(TAG, "unhandled Rx error", it) }
        modules.addAll(createModules().sortedBy { it.priority })
        for (module in modules) {
            try {
                module.onAppInit(application)
            } catch (e: Exception) {
                Log.e(TAG, "init module ${module.name} failed", e)
            }
        }
        application.registerActivityLifecycleCallbacks(LauncherCreatedDispatcher())
        activityTracker.registerLifecycle(application)
        application.registerActivityLifecycleCallbacks(MemoryTracer)
        application.registerComponentCallbacks(MemoryTracer)
    }

    private fun createModules(): List<AppModule> = listOf(
        SingleInstanceInitModuleFactory(10),
        AegonInitModule(20),
        DownloadConfigInitModuleFactory(30),
        LoggerInitModule(1),
        AioInitModule(40),
        OpenGlVersionModule(60),
        SignalInitModuleFactory(70),
        LifecycleTracerInitModule(80),
        ProcessMonitorInitModule(90),
        CameraSdkInitModule(100),
        UpgradeAppInitModule(110),
        UserExtraInitModule(120),
        HistoryMusicInitModule(130),
        RemoteConfigInitModule(135),
        PushInitModule(140),
        AutoLoginModule(150),
        FacebookInitModule(160)
    )

    fun wrapAssets(assets: AssetManager): AssetManager = assets

    fun wrapBaseContext(context: Context): Context = context

    fun wrapClassLoader(classLoader: ClassLoader): ClassLoader = classLoader

    fun wrapResources(resources: Resources): Resources = resources

    fun wrapSystemService(name: String, service: Any?): Any? = service

    fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun onTrimMemory(level: Int) {
    }

    fun onTerminate() {
        stopKoin()
    }

    /** Hands the first creation of the launcher activity to every module's onActivityCreated. */
    private inner class LauncherCreatedDispatcher : Application.ActivityLifecycleCallbacks {
        private var dispatched = false
        private val launcher: ComponentName? =
            application.packageManager.getLaunchIntentForPackage(application.packageName)?.component

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (dispatched || activity.componentName != launcher) {
                return
            }
            dispatched = true
            for (module in modules) {
                module.onActivityCreated(activity, savedInstanceState)
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val TAG = "AppContext"

        private var current: AppContext? = null

        lateinit var ROOT_DIR: String
            private set
        lateinit var RESOURCE_UNZIP_DIR: File
            private set
        lateinit var RESOURCE_OBJ_DIR: File
            private set
        lateinit var MUSIC_DIR: File
            private set

        @JvmStatic
        fun getInstance(): AppContext = current ?: throw IllegalStateException("application not attached")

        @get:JvmName("instanceValue")
        val instance: AppContext
            get() = getInstance()

        @JvmStatic
        fun getContext(): Context = getInstance().application

        @get:JvmName("contextValue")
        val context: Context
            get() = getContext()

        fun context(): Context = getContext()

        fun appContext(): Context = getContext()

        @JvmStatic
        fun getAppContext(): Context = getContext()

        fun getApplicationContext(): Context = getContext()

        /** The delegate itself, a context over the application. */
        @JvmStatic
        fun getApplication(): AppContext = getInstance()

        @get:JvmName("applicationValue")
        val application: Application
            get() = getInstance().application
    }
}
