package unnamed

/** The template export page's names for the ends of an encoding. */
interface TemplateExportCallback : ExportCallback {
    fun onExportFailed()

    fun onTemplateEncoded(templateZipPath: String, demoPath: String)

    override fun onError() = onExportFailed()

    override fun onComplete(zipPath: String, demoPath: String) = onTemplateEncoded(zipPath, demoPath)
}
