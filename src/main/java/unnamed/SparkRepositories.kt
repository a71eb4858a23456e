package unnamed

import java.io.File

object SparkRepositories {
    private var cached: SparkTemplateRepository? = null

    /** The repository of the running app's template list (a new app, as each test starts, has its own files folder). */
    val repository: SparkTemplateRepository
        @Synchronized get() {
            val file = File(AppContext.getContext().filesDir, "spark_templates.json")
            return cached?.takeIf { it.file == file } ?: SparkTemplateRepository(file).also { cached = it }
        }
}
