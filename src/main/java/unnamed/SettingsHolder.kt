package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity

/** The camera's and filters' remembered choices: lens, last filter and each filter's strength. */
object SettingsHolder {
    private const val KEY_FRONT_CAMERA = "camera_front"
    private const val KEY_LAST_FILTER = "camera_last_filter_id"
    private const val KEY_FILTER_INTENSITY = "filter_intensity_"
    private const val KEY_BEAUTY_APPLY_ALL = "beauty_apply_all"
    private const val KEY_BEAUTY_LEVEL = "camera_beauty_level"
    private const val KEY_BEAUTY_TYPE = "camera_beauty_type"
    private const val KEY_BEAUTIES = "camera_beauties"

    private val store: PreferenceStore
        get() = PreferenceStore.getInstance()

    val settings = CameraSettings()

    val beautySettings = BeautySettings()

    /** The camera's beauty: the level picked, the list entry picked and each item's own strength. */
    class BeautySettings {
        fun savedLevel(defaultLevel: String): String = store.getString(KEY_BEAUTY_LEVEL, defaultLevel) ?: defaultLevel

        fun resetSavedLevel(level: String?) = store.putString(KEY_BEAUTY_LEVEL, level)

        fun savedBeautyType(): Int = store.getInt(KEY_BEAUTY_TYPE, 1)

        fun saveSelectedBeautyType(type: Int) = store.putInt(KEY_BEAUTY_TYPE, type)

        fun savedBeauties(): List<BeautyEntity>? = store.getList(KEY_BEAUTIES, BeautyEntity::class.java)

        fun saveBeauties(beauties: List<BeautyEntity>?) = store.putList(KEY_BEAUTIES, beauties)
    }

    class CameraSettings {
        fun setFrontCamera(front: Boolean) = store.putBoolean(KEY_FRONT_CAMERA, front)
    }

    fun getLastFilterId(defaultId: String): String = store.getString(KEY_LAST_FILTER, defaultId) ?: defaultId

    fun saveFilterId(id: String) = store.putString(KEY_LAST_FILTER, id)

    val instance: SettingsHolder
        get() = this

    fun isApplyFilterToAllVideos(defaultValue: Boolean): Boolean = store.getBoolean("filter_apply_all_videos", defaultValue)

    fun setApplyFilterToAllVideos(applyAll: Boolean) = store.putBoolean("filter_apply_all_videos", applyAll)

    /** Strength (seek bar 0..100) last set for the filter, or [defaultIntensity]. */
    fun getIntensity(filterId: String?, defaultIntensity: Float): Float {
        val progress = store.getInt(KEY_FILTER_INTENSITY + filterId, -1)
        return if (progress < 0) defaultIntensity else progress.toFloat()
    }

    /** [progress] is the seek bar's 0..100. */
    fun saveIntensity(filterId: String?, progress: Int) = store.putInt(KEY_FILTER_INTENSITY + filterId, progress)

    /** Whether the editor's beauty panel applies its choice to every clip. */
    fun isBeautyApplyAll(defaultValue: Boolean): Boolean = store.getBoolean(KEY_BEAUTY_APPLY_ALL, defaultValue)

    fun setBeautyApplyAll(applyAll: Boolean) = store.putBoolean(KEY_BEAUTY_APPLY_ALL, applyAll)
}
