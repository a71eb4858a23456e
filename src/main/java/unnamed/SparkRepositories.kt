package unnamed

import java.io.File

object SparkRepositories {
    val repository: SparkTemplateRepository by lazy {
        SparkTemplateRepository(File(AppContext.getContext().filesDir, "spark_templates.json"))
    }
}
