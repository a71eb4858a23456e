package com.kwai.videoeditor.mvpModel.manager

/** The parameters of the beauty and filter panels' report events. */
object EffectReporter {
    private const val KEY_FROM = "from"
    private const val KEY_TYPE = "type"
    private const val KEY_NAME = "name"
    private const val KEY_CATEGORY = "category"
    private const val KEY_LEVEL = "level"
    private const val KEY_IF_ALL = "if_all"
    private const val KEY_IF_RESET = "if_reset"

    /** Beauty panel confirmed: the level picked, whether it went to every clip (1) or this one (2), and whether it was reset. */
    class EffectBeautyExitReportParamsBuilder {
        private var ifAll: Int? = null
        private var ifReset: Int? = null
        private var levelValue: String? = null

        val level: String?
            get() = levelValue

        fun setIf_all(ifAll: Int) {
            this.ifAll = ifAll
        }

        fun setLevel(level: String?) {
            levelValue = level
        }

        fun setIf_reset(ifReset: Int) {
            this.ifReset = ifReset
        }

        fun build(): ArrayList<android.util.Pair<String, String>> {
            val params = ArrayList<android.util.Pair<String, String>>()
            levelValue?.let { params.add(android.util.Pair.create(KEY_LEVEL, it)) }
            ifAll?.let { params.add(android.util.Pair.create(KEY_IF_ALL, it.toString())) }
            ifReset?.let { params.add(android.util.Pair.create(KEY_IF_RESET, it.toString())) }
            return params
        }
    }

    /** Filter panel opened: where from and which kind. */
    class EffectEnterReportParamsBuilder {
        private val params = LinkedHashMap<String, String>()

        fun setFrom(from: Int) {
            params[KEY_FROM] = from.toString()
        }

        fun setType(type: Int) {
            params[KEY_TYPE] = type.toString()
        }

        fun build(): Map<String, String> = LinkedHashMap(params)
    }

    /** Filter panel confirmed: the filter, its category and strength, and whether it went to every clip (1) or this one (2). */
    class EffectFilterExitReportParamsBuilder {
        private val params = LinkedHashMap<String, String>()

        fun setName(name: String?) = put(KEY_NAME, name)

        fun setCategory(category: String?) = put(KEY_CATEGORY, category)

        fun setLevel(level: String?) = put(KEY_LEVEL, level)

        fun setFrom(from: Int) = put(KEY_FROM, from.toString())

        fun setIf_all(ifAll: Int) = put(KEY_IF_ALL, ifAll.toString())

        fun build(): Map<String, String> = LinkedHashMap(params)

        private fun put(key: String, value: String?) {
            if (value != null) {
                params[key] = value
            }
        }
    }

    /** The video effect panel was opened to add an effect. */
    fun reportAdd() = unnamed.Analytics.onEvent("edit_effect_add_click")

    /** A video effect was deleted. */
    fun reportDelete() = unnamed.Analytics.onEvent("edit_effect_delete_click")
}
