package unnamed

import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import io.reactivex.Observable
import java.io.File
import java.io.IOException

/**
 * Opens an exported spark template zip for the MV editor: unpacks it under the editor's unzip
 * folder and gives the text of its template.json with the folder of its project (the "tfile" one).
 */
class SparkTemplateResolver {

    fun resolve(template: SparkTemplate, zipFilePath: String): Observable<Pair<String, String>> {
        val zipName = File(zipFilePath).name
        val unzipDir = File(EditorResManager.getUnzipRoot(), zipName.substringBefore("."))
        return UnzipHelper.unzip(zipFilePath, unzipDir.absolutePath)
            .filter { it !is UnzipProgress }
            .map { status ->
                if (status is UnzipFailed) {
                    throw IOException("cannot unpack spark template ${template.id}: $zipFilePath")
                }
                val projectDir = unzipDir.listFiles()?.firstOrNull { it.isDirectory && it.name.startsWith("tfile") }
                    ?: throw IOException("spark template has no project: $zipFilePath")
                Pair(File(unzipDir, "template.json").readText(), projectDir.absolutePath)
            }
    }

    companion object {
        val instance: SparkTemplateResolver by lazy { SparkTemplateResolver() }
    }
}
