package unnamed

import android.content.Context

/** Counts finished exports by project kind (video type), kept across runs. */
object TaskCategoryRecorder {
    private const val PREFS = "export_task_category"

    fun record(videoType: Int) {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val key = "type_$videoType"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    fun count(videoType: Int): Int =
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("type_$videoType", 0)
}
