package unnamed

/**
 * Tells the keys of profile template lists from those of the template feeds: a feed key is
 * "recent" or a numeric template class id; any other key belongs to a profile tab.
 */
object ProfileTemplateKeys {
    val instance: ProfileTemplateKeys
        get() = this

    fun isProfileKey(key: String): Boolean = key != "recent" && key.toLongOrNull() == null
}
