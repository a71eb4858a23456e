package unnamed

/** Whether the tuned encoder and decoder settings are used for exports (ExportConfigHelper reads it). */
object EncodeDecodeParamConfig {
    @Volatile
    var optimizationEnabled: Boolean = false
        private set

    fun enableOptimization() {
        optimizationEnabled = true
    }
}
