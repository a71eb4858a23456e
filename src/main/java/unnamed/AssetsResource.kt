package unnamed

import android.content.Context
import java.io.IOException

/** Text resources shipped in the app's assets. */
class AssetsResource {
    /** The asset [name] as text; a missing asset reads as an empty JSON object. */
    fun readString(context: Context, name: String): String = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        "{}"
    }
}
