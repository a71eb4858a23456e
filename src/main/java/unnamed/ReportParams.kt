package unnamed

import android.util.Pair

/** Builds the parameter map of a report event from key/value pairs. */
object ReportParams {
    @JvmStatic
    fun build(vararg pairs: Pair<String, String>): HashMap<String, String> = ParamsBuilder.build(*pairs)

    @JvmStatic
    fun of(vararg pairs: Pair<String, String>): HashMap<String, String> = build(*pairs)

    @JvmStatic
    fun buildParams(vararg pairs: Pair<String, String>): HashMap<String, String> = build(*pairs)
}
