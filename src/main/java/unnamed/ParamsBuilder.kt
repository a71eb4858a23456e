package unnamed

import android.util.Pair

/**
 * Builds the parameter map of an analytics event from name/value pairs.
 */
object ParamsBuilder {

    @JvmStatic
    fun build(vararg pairs: Pair<String, String>): HashMap<String, String> {
        val params = HashMap<String, String>()
        for (pair in pairs) {
            params[pair.first] = pair.second
        }
        return params
    }
}
