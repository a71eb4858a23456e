package unnamed

/**
 * A/B switches, kept in the "ab_test_config" store under their own names; each has the value the
 * release build ships with.
 */
object AbTestConfig {

    @JvmField
    val instance: AbTestConfig = this

    private const val RELEASE_PACKAGE_NAME = "com.zone.max"

    private val store: PreferenceStore
        get() = PreferenceStore(AppContext.getContext(), "ab_test_config")

    /** The package of the store build; any other package is a test or debug build. */
    @JvmStatic
    fun getReleasePackageName(): String = RELEASE_PACKAGE_NAME

    /** Whether the splash asks for the phone-state permission after the privacy dialog. */
    @JvmStatic
    fun isPermissionRequired(): Boolean = store.getBoolean("permission_required", true)

    /** The privacy dialog marks the full policy names at the end of its text instead of the short ones. */
    @JvmStatic
    fun usePrivacyTextVariant(): Boolean = store.getBoolean("privacy_text_variant", false)

    /**
     * Offsets of the agreement words in privacy_dialog_content: the tap range, then the color
     * range, for the text variant in use.
     */
    @JvmStatic
    fun getPrivacySpanRanges(): Pair<Pair<Int, Int>, Pair<Int, Int>> =
        if (usePrivacyTextVariant()) {
            Pair(Pair(166, 180), Pair(166, 180))
        } else {
            Pair(Pair(73, 87), Pair(72, 88))
        }
}
