package unnamed

import android.content.Context
import java.io.File

/**
 * Reads the local copy of a resource list: files/resource_data/<key>.json, or null when there is none.
 */
class LocalDataReader {

    fun read(context: Context, key: String): String? {
        val file = File(File(context.filesDir, "resource_data"), "$key.json")
        return if (file.isFile) file.readText() else null
    }
}
