package unnamed

/** The keys the end trailer's icon and texts are stored under, and the title shown when none is set. */
class TrailerConfig {
    var iconKey = ""
        private set
    var titleKey = ""
        private set
    var subtitleKey = ""
        private set
    var deleteIconKey = ""
        private set
    var deleteTitleKey = ""
        private set
    var defaultTitle = ""
        private set

    fun setIcon(key: String) {
        iconKey = key
    }

    fun setTitle(key: String) {
        titleKey = key
    }

    fun setSubtitle(key: String) {
        subtitleKey = key
    }

    fun setDeleteIcon(key: String) {
        deleteIconKey = key
    }

    fun setDeleteTitle(key: String) {
        deleteTitleKey = key
    }

    fun setDefaultTitle(title: String) {
        defaultTitle = title
    }
}
