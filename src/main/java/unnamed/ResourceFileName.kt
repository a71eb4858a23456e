package unnamed

import java.io.File

/** The background video of an effect folder: its first .mp4, else "background.mp4". */
class ResourceFileName(dirPath: String) {
    val fileName: String = File(dirPath).list()?.sorted()?.firstOrNull { it.endsWith(".mp4") } ?: "background.mp4"
}
