package unnamed

import java.io.File

/**
 * A video effect's files for a frame shape: an effect may hold one folder per ratio, named
 * "W_H" (e.g. "9_16", "1_1", "16_9"); the one nearest [ratio] (width / height) is used, else the
 * effect's own folder.
 */
object EffectPathHelper {
    fun getPath(ratio: Double, resourcePath: String): String {
        val variants = File(resourcePath).listFiles()?.mapNotNull { dir ->
            val parts = dir.name.split("_")
            val w = parts.getOrNull(0)?.toDoubleOrNull()
            val h = parts.getOrNull(1)?.toDoubleOrNull()
            if (dir.isDirectory && parts.size == 2 && w != null && h != null && h > 0) dir to w / h else null
        }.orEmpty()
        return variants.minByOrNull { Math.abs(it.second - ratio) }?.first?.absolutePath ?: resourcePath
    }
}
