package unnamed

import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate

/** Spark templates already read from the device's list, by user; a newly saved template makes them stale. */
class SparkTemplateCache {
    private val templates = HashMap<String, List<SparkTemplate>>()

    fun clear() = synchronized(templates) { templates.clear() }

    companion object {
        private val instance = SparkTemplateCache()

        fun getInstance(): SparkTemplateCache = instance
    }
}
