/*
 * Lazily creates one instance of each resource manager and exposes it under several alias
 * properties, so every alias of a kind returns the same object. The preferences-backed Store
 * exists only after init; getStore before then throws.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager

/** Holds the app-wide single instances; set up by SingleInstanceInitModule. */
class SingleInstanceManager {
    /**
     * Null until init runs; getStore turns that null into an IllegalStateException instead of
     * returning null.
     */
    private var store: Store? = null

    /** The one ResourceOnlineManager of the app, under the names callers use. */
    @get:JvmName("resourceOnlineManagerInstance")
    val resourceOnlineManager: ResourceOnlineManager by lazy { ResourceOnlineManager() }

    /**
     * An alias of resourceOnlineManager with its own JVM getter name, so Java callers see
     * resourceManagerInstance(); it creates no second manager.
     */
    @get:JvmName("resourceManagerInstance")
    val resourceManager: ResourceOnlineManager
        get() = resourceOnlineManager

    fun getResourceOnlineManager(): ResourceOnlineManager = resourceOnlineManager

    val resFileManager: ResourceOnlineManager
        get() = resourceOnlineManager

    /**
     * By lazy builds each manager on first read and, in Kotlin's default synchronized mode, only
     * once even when threads race.
     */
    val soundChangeDataManager: SoundChangeDataManager by lazy { SoundChangeDataManager() }

    val trailerResourceManager: TrailerResourceManager by lazy { TrailerResourceManager() }

    val typefaceResourceManager: TypefaceResourceManager by lazy { TypefaceResourceManager() }

    val fontResourceManager: TypefaceResourceManager
        get() = typefaceResourceManager

    val coverResourceManager: CoverResourceManager by lazy { CoverResourceManager() }

    val coverManager: CoverResourceManager
        get() = coverResourceManager

    val typefaceManager: TypefaceResourceManager
        get() = typefaceResourceManager

    fun getInstanceManager(): SingleInstanceManager = this

    /** The activities alive now, one name each (class name and hash), as ActivityTracker keeps them. */
    val record: ActivityRecord
        get() = ActivityRecord(AppContext.getInstance().activityTracker.activeActivityKeys.toList())

    class ActivityRecord(val names: List<String>)

    fun init(application: Application) {
        // Calling init again replaces the Store with a new one over the same private preferences
        // file.
        store = Store(application.getSharedPreferences("single_instance", Context.MODE_PRIVATE))
    }

    fun getStore(): Store = store ?: throw IllegalStateException("SingleInstanceManager not initialized")

    class Store(private val prefs: SharedPreferences) {
        // A missing key, or a stored null, reads as an empty string, so callers never get null.
        fun getString(key: String): String = prefs.getString(key, "") ?: ""
    }
}
