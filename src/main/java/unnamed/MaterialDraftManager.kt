package unnamed

/**
 * Drafts that the material library keeps too: it records a draft's cover there under the draft's
 * id, and the editor takes that cover over when it saves the draft.
 */
object MaterialDraftManager {
    private const val COVER_KEY = "material_draft_cover_"
    private const val SYNCED_KEY = "material_draft_synced_"

    @JvmStatic
    fun getCoverPath(id: Long): String? = PreferenceStore.getInstance().getString(COVER_KEY + id, null)

    @JvmStatic
    fun needUpdate(type: Int, id: Long): Boolean {
        val store = PreferenceStore.getInstance()
        return getCoverPath(id) != null && store.getInt(SYNCED_KEY + id, -1) != type
    }

    @JvmStatic
    fun update(type: Int, id: Long) = PreferenceStore.getInstance().putInt(SYNCED_KEY + id, type)
}
