package unnamed

/** Makes the project's colours; see com.kwai.videoeditor.utils.fromColorInt. */
object ColorFactory
