package unnamed

import android.util.Pair

/** The parameters of one analytics event. */
object EventParams {
    @JvmStatic
    fun of(vararg pairs: Pair<String, String?>): Map<String, String?> = pairs.associate { it.first to it.second }
}
