package unnamed

/**
 * Says whether a newer version than the installed one is known: the newest version code is kept
 * under [KEY_LATEST_VERSION_CODE] by whoever learns it.
 */
class VersionChecker {
    fun hasNewVersion(): Boolean {
        val latest = PreferenceStore(AppContext.getContext()).getLong(KEY_LATEST_VERSION_CODE, 0L)
        return latest > AppInstallUtil.getVersionCode()
    }

    fun release() {
    }

    companion object {
        const val KEY_LATEST_VERSION_CODE = "latest_version_code"
    }
}
