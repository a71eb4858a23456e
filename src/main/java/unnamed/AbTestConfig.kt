/*
 * Answers app-wide identity values, page addresses and feature switches from one object. Most
 * switches call abValue, which looks up the server's stored answer in AbConfigStore and otherwise
 * returns the default written beside the key; the rest return fixed values. Page addresses are
 * built on each call from NetworkConfig.baseUrl. The @JvmField and @JvmStatic members let Java
 * callers reach everything without going through an instance.
 */
package unnamed

import android.content.Context

/**
 * Experiment and feature switches. Those the server's A/B answer (getAbTest, kept in
 * [AbConfigStore]) can set read the stored answer; each otherwise answers the default the app was
 * built around: the main editing features on, trial variants, ads and extra entrances off. Page
 * addresses come from [NetworkConfig.baseUrl].
 */
object AbTestConfig {
    private const val RELEASE_PACKAGE = "com.zone.max"
    private const val PRODUCT = "KWAIYING"

    /**
     * Lets Java code write AbTestConfig.instance instead of INSTANCE; it is the same object.
     */
    @JvmField
    val instance: AbTestConfig = this

    @JvmField
    val scheme: String = SchemeConstants.SCHEME

    /**
     * These four flags are plain mutable fields, not backed by AbConfigStore. Any code may change
     * them, and a change lasts only while the process runs.
     */
    @JvmField
    var needCameraPermission: Boolean = true

    @JvmField
    var isDarkMode: Boolean = false

    @JvmField
    var isSubtitleEnabled: Boolean = true

    @JvmField
    var isLargeCountFormat: Boolean = false

    /**
     * Computed on each read, so a change to NetworkConfig.baseUrl shows up here at once.
     */
    val privacyPolicyUrl: String
        get() = privacyUrl()

    val termsOfServiceUrl: String
        get() = eulaUrl()

    /**
     * The path is appended with no separator, so baseUrl must end with one for the result to name
     * a path under it.
     */
    @JvmStatic
    fun privacyUrl(): String = NetworkConfig.baseUrl + "protocol/privacy"

    @JvmStatic
    fun eulaUrl(): String = NetworkConfig.baseUrl + "protocol/EULA"

    @JvmStatic
    fun getDefaultHost(): String = NetworkConfig.baseUrl

    @JvmStatic
    fun getReleasePackageName(): String = RELEASE_PACKAGE

    /**
     * The product name serves as the answer for both the kpn and productName.
     */
    @JvmStatic
    fun getKpn(): String = PRODUCT

    @JvmStatic
    fun productName(): String = PRODUCT

    @JvmStatic
    fun getUriScheme(): String = SchemeConstants.SCHEME

    @JvmStatic
    fun getTokenCookieName(): String = "snapcut.api_st"

    @JvmStatic
    fun getSecurityId(): String = ""

    @JvmStatic
    fun isDebugMode(): Boolean = false

    @JvmStatic
    fun isOverseas(): Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = true

    @JvmStatic
    fun isPermissionRequired(): Boolean = true

    /**
     * from may be null; it goes into the event map as it is.
     */
    @JvmStatic
    fun reportLoginEntry(from: String?) = Analytics.logEvent("login_entry", mapOf("from" to from))

    @JvmStatic
    fun trackLoginGuide(from: String?) = Analytics.logEvent("login_guide_show", mapOf("from" to from))

    /** The privacy dialog's spans: the user-agreement tap range and its colour range. */
    @JvmStatic
    fun getPrivacySpanRanges(): Pair<Pair<Int, Int>, Pair<Int, Int>> = Pair(Pair(73, 87), Pair(72, 88))

    @JvmStatic
    fun usePrivacyTextVariant(): Boolean = false

    /**
     * The context is ignored, and the size is fixed at 15.
     */
    @JvmStatic
    fun getSelectedTabTextSize(context: Context?): Float = 15f

    @JvmStatic
    fun coverMenuStyle(): Int = 0

    /**
     * Each switch reads the store again on every call, so an A/B answer saved later takes effect
     * on the next call without a restart.
     */
    @JvmStatic fun isTtsEnabled(): Boolean = abValue("tts_enabled", true)
    @JvmStatic fun isTextStickerEnabled(): Boolean = abValue("text_sticker_enabled", true)
    @JvmStatic fun isTemplateEnabled(): Boolean = abValue("template_enabled", true)
    @JvmStatic fun isTextConversionEnabled(): Boolean = abValue("text_conversion_enabled", true)
    @JvmStatic fun isDistinguishEnabled(): Boolean = abValue("distinguish_enabled", true)
    @JvmStatic fun shouldShowFontName(): Boolean = abValue("should_show_font_name", true)
    @JvmStatic fun isSmartMattingEnabled(): Boolean = abValue("smart_matting_enabled", true)
    @JvmStatic fun isFaceMagicEnabled(): Boolean = abValue("face_magic_enabled", true)
    @JvmStatic fun isMusicCollectionEnabled(): Boolean = abValue("music_collection_enabled", true)
    @JvmStatic fun isMusicSearchEnabled(): Boolean = abValue("music_search_enabled", true)
    @JvmStatic fun isSearchEntryEnabled(): Boolean = abValue("search_entry_enabled", true)
    @JvmStatic fun isEnableAddTail(): Boolean = abValue("enable_add_tail", true)
    @JvmStatic fun isWaterMarkEnabled(): Boolean = abValue("water_mark_enabled", true)
    @JvmStatic fun isOpenGl3CheckEnabled(): Boolean = abValue("open_gl3_check_enabled", true)
    @JvmStatic fun isMainDialogStrategyEnabled(): Boolean = abValue("main_dialog_strategy_enabled", true)
    @JvmStatic fun showMainTitle(): Boolean = abValue("show_main_title", true)
    @JvmStatic fun showCheckNewVersion(): Boolean = abValue("show_check_new_version", true)
    @JvmStatic fun showFunction(): Boolean = abValue("show_function", true)
    @JvmStatic fun showPrivacy(): Boolean = abValue("show_privacy", true)
    /**
     * From here on the defaults are false: these features stay off until the server answers true.
     */
    @JvmStatic fun showAppStoreUpdate(): Boolean = abValue("show_app_store_update", false)
    @JvmStatic fun isEditorCourseDisabled(): Boolean = abValue("editor_course_disabled", false)
    @JvmStatic fun isFullScreenDisabled(): Boolean = abValue("full_screen_disabled", false)
    @JvmStatic fun isExportExperimentEnabled(): Boolean = abValue("export_experiment_enabled", false)
    @JvmStatic fun isExportAdvEnabled(): Boolean = abValue("export_adv_enabled", false)
    @JvmStatic fun isSnackShareEnabled(): Boolean = abValue("snack_share_enabled", false)
    @JvmStatic fun isRankDialogEnabled(): Boolean = abValue("rank_dialog_enabled", false)
    @JvmStatic fun isShareHidden(): Boolean = abValue("share_hidden", false)
    @JvmStatic fun isShareToKwaiEnabled(): Boolean = abValue("share_to_kwai_enabled", false)
    @JvmStatic fun isKwaiFavoriteEnabled(): Boolean = abValue("kwai_favorite_enabled", false)
    @JvmStatic fun isHallOfFameEnabled(): Boolean = abValue("hall_of_fame_enabled", false)
    @JvmStatic fun isRateScoreEnabled(): Boolean = abValue("rate_score_enabled", false)
    @JvmStatic fun isKyCreatorEnabled(): Boolean = abValue("ky_creator_enabled", false)
    @JvmStatic fun isLanguageSwitchEnabled(): Boolean = abValue("language_switch_enabled", false)
    @JvmStatic fun isClipKitEnabled(): Boolean = abValue("clip_kit_enabled", false)
    @JvmStatic fun isUsageIconEnabled(): Boolean = abValue("usage_icon_enabled", false)
    @JvmStatic fun isTipStyleEnabled(): Boolean = abValue("tip_style_enabled", false)
    @JvmStatic fun isIconStyleEnabled(): Boolean = abValue("icon_style_enabled", false)
    @JvmStatic fun isLargeTabText(): Boolean = abValue("large_tab_text", false)
    @JvmStatic fun isLoadingSizeAdjustEnabled(): Boolean = abValue("loading_size_adjust_enabled", false)
    @JvmStatic fun useSmallLoadingSize(): Boolean = abValue("use_small_loading_size", false)
    @JvmStatic fun useSplitDescription(): Boolean = abValue("use_split_description", false)

    /** The server's stored A/B answer for [key], or [defaultValue] when it has not answered one. */
    private fun abValue(key: String, defaultValue: Boolean): Boolean {
        // getAll parses every stored entry on each call, so each switch read costs a full pass
        // over the preferences. A missing key gives the default.
        val value = AbConfigStore.getInstance().getAll()[key]?.value ?: return defaultValue
        // Gson reads a primitive that is not already a boolean by its text. So "true" in any
        // letter case gives true, but a stored number 1 or the string "yes" gives false. JSON
        // null, objects and arrays fall back to the default.
        return if (value.isJsonPrimitive) value.asBoolean else defaultValue
    }
}
