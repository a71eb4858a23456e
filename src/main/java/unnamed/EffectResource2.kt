package unnamed

/** Where exported videos are written. */
object EffectResource2 {
    fun exportDir(): String = EditorResManager.getExportDir()
}
