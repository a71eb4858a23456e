package unnamed

/** Hears how a template's encoding goes: its progress (0..1) and how it ends. */
interface ExportCallback {
    fun onError()

    fun onCancel()

    fun onProgress(progress: Double)

    /** The template zip at [zipPath] and its demo video at [demoPath] are written. */
    fun onComplete(zipPath: String, demoPath: String)
}
