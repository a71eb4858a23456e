package unnamed

import com.kwai.video.editorsdk2.ExportTask
import android.util.Pair as AndroidPair

/**
 * Parameter maps for [Analytics] events, built from key/value pairs. A null key is left out and a
 * null value is sent as "". Every name callers use hands on to [ParamsBuilder.build].
 */
class AnalyticsParams {
    companion object {
        @JvmField
        val INSTANCE: Companion = this

        val instance: Companion
            get() = this

        val paramsBuilder: ParamsBuilder
            get() = ParamsBuilder

        val builder: ParamsBuilder
            get() = ParamsBuilder

        fun build(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun buildParams(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun of(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun mapOf(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun create(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun createParams(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun fromPairs(vararg pairs: AndroidPair<out String?, out Any?>) = ParamsBuilder.build(*pairs)

        fun fromParams(params: Map<out String?, Any?>?): HashMap<String, String> = ParamsBuilder.build(params)

        /** The export task's error code, 0 while it has none. */
        fun getMcsError(task: ExportTask?): Int = task?.error?.code ?: 0
    }

    object ParamsBuilder {
        @JvmStatic
        fun build(params: Map<out String?, Any?>?): HashMap<String, String> {
            val map = HashMap<String, String>()
            params?.forEach { (key, value) -> if (key != null) map[key] = value?.toString() ?: "" }
            return map
        }

        @JvmStatic
        fun build(pairs: Collection<AndroidPair<out String?, out Any?>>): HashMap<String, String> =
            build(pairs.associate { it.first to it.second })

        @JvmStatic
        fun build(vararg pairs: AndroidPair<out String?, out Any?>) = build(pairs.asList())

        @JvmStatic
        fun build(vararg pairs: Pair<String?, Any?>) = build(pairs.toMap())

        @JvmStatic
        fun of(vararg pairs: AndroidPair<out String?, out Any?>) = build(*pairs)

        @JvmStatic
        fun buildParams(vararg pairs: AndroidPair<out String?, out Any?>) = build(*pairs)

        @JvmStatic
        fun create(vararg pairs: AndroidPair<out String?, out Any?>) = build(*pairs)

        @JvmStatic
        fun createParams(vararg pairs: AndroidPair<out String?, out Any?>) = build(*pairs)

        @JvmStatic
        fun newParams() = HashMap<String, String>()

        /** A background event's "value": the padding area type of the segment or clip. */
        @JvmStatic
        fun formatParamValue(type: Int, source: Any?): String = type.toString()

        @JvmStatic
        fun getBackgroundValue(type: Int, source: Any?): String = formatParamValue(type, source)
    }
}
