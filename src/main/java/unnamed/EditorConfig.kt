package unnamed

object EditorConfig {
    /** The picker opened to add clips marks the media already in the project. */
    @JvmStatic
    fun isShowSelectedMaterials(): Boolean = true
}
