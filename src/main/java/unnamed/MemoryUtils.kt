package unnamed

/** Notes the app's memory when an export starts. */
object MemoryUtils {
    fun recordExportStart(params: Map<String, String>) {
        val runtime = Runtime.getRuntime()
        val all = HashMap(params)
        all["used_memory_kb"] = ((runtime.totalMemory() - runtime.freeMemory()) / 1024).toString()
        all["max_memory_kb"] = (runtime.maxMemory() / 1024).toString()
        Analytics.report("export_start_memory", all)
    }
}
