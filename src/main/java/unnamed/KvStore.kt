package unnamed

import android.content.Context
import android.content.SharedPreferences

/** A named key-value store of strings, kept in the app's private preferences. */
class KvStore(context: Context, private val name: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getName(): String = name

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    /** The bytes held: every key and value in UTF-8. */
    fun capacity(): Long = prefs.all.entries.sumOf { (key, value) ->
        (key.toByteArray().size + (value?.toString()?.toByteArray()?.size ?: 0)).toLong()
    }
}
