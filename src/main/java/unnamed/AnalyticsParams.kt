package unnamed

import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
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

        /** An export event's parameters: the label, the project, the task's error if any, and extra pairs. */
        fun buildParams(exportTask: ExportTask?, exportProject: ExportProject?, extra: Map<String, String>?, label: String): HashMap<String, String> {
            val params = HashMap<String, String>()
            params["_label"] = label
            exportProject?.let {
                params["project_id"] = it.videoProject.getTimestamp().toString()
                params["video_type"] = it.videoProject.getProjectType().toString()
                params["project_duration"] = it.videoProject.getDuration().toString()
                params["is_spark"] = it.isSpark.toString()
            }
            exportTask?.error?.let {
                params["error_code"] = it.code.toString()
                params["error_type"] = it.type.toString()
                params["error_msg"] = it.message ?: ""
            }
            extra?.let { params.putAll(it) }
            return params
        }

        /**
         * An export's parameters: the project, the output size and frame rate, the task's error,
         * and with [includeExtra] the project's asset counts and the task's source.
         */
        fun buildExportParams(
            options: EditorSdk2.ExportOptions?,
            exportProject: ExportProject,
            exportTask: ExportTask? = null,
            includeExtra: Boolean = true
        ): HashMap<String, String> {
            val params = buildParams(exportTask, exportProject, null, "")
            params.remove("_label")
            options?.let {
                params["width"] = it.width.toString()
                params["height"] = it.height.toString()
                it.videoFrameRate?.takeIf { rate -> rate.den != 0L }?.let { rate -> params["fps"] = (rate.num / rate.den).toString() }
            }
            if (includeExtra) {
                val project = exportProject.videoProject
                params["video_count"] = project.getTrackAssets().size.toString()
                params["pip_count"] = project.getOverlayTracks().size.toString()
                params["sticker_count"] = project.getStickers().size.toString()
                params["audio_count"] = project.getAudioAssets().size.toString()
                if (TaskParams.taskFrom.isNotEmpty()) {
                    params["task_from"] = TaskParams.taskFrom
                }
            }
            return params
        }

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
