package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * A template's description (template.json): its zip, and in [extra] the resources it needs: files
 * to download and face-magic model names.
 */
data class TemplateResourceBean(
    val templateZip: FileInfo? = null,
    val extra: Extra? = null
) {
    data class FileInfo(val hash: String? = null, val url: String? = null, val ext: String? = null)

    data class Dependency(val dependencyInfo: FileInfo? = null)

    data class Extra(
        val dependencies: List<Dependency>? = null,
        val magicModelNameList: List<String>? = null
    )
}
