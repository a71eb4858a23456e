package unnamed

import java.io.File

/** Measures and clears the editor's cache folder and the app's cache folder. */
class CacheManager(private val resManager: EditorResManager) {

    private fun cacheDirs(): List<File> =
        listOf(File(resManager.getCachePath()), AppContext.getContext().cacheDir)

    /** The total size of the caches in whole MB. */
    fun getCacheSize(): Observable<Long> = Observable.fromCallable {
        cacheDirs().sumOf { sizeOf(it) } / (1024L * 1024L)
    }

    /** Empties the caches, keeping the folders themselves. */
    fun clearCache(): Observable<Boolean> = Observable.fromCallable {
        cacheDirs().forEach { FileUtils.clearDir(it) }
        true
    }

    private fun sizeOf(file: File): Long = when {
        file.isFile -> file.length()
        file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
        else -> 0L
    }
}
