package unnamed

import android.content.Context

/** The trailer list kept on the device; "" when there is none. */
class TrailerCache {
    fun read(context: Context, key: String): String = LocalDataReader().read(context, key) ?: ""
}
