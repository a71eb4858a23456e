package unnamed

/** A draft's default name: a title not among the existing draft names. */
object DraftNameGenerator {
    @JvmStatic
    fun generate(existing: Any?, project: VideoProject): String = ProjectUploader.generateName(existing, project)
}
