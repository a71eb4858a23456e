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

    @JvmField
    val instance: AbTestConfig = this

    @JvmField
    val scheme: String = SchemeConstants.SCHEME

    @JvmField
    var needCameraPermission: Boolean = true

    @JvmField
    var isDarkMode: Boolean = false

    @JvmField
    var isSubtitleEnabled: Boolean = true

    @JvmField
    var isLargeCountFormat: Boolean = false

    val privacyPolicyUrl: String
        get() = privacyUrl()

    val termsOfServiceUrl: String
        get() = eulaUrl()

    @JvmStatic
    fun privacyUrl(): String = NetworkConfig.baseUrl + "protocol/privacy"

    @JvmStatic
    fun eulaUrl(): String = NetworkConfig.baseUrl + "protocol/EULA"

    @JvmStatic
    fun getDefaultHost(): String = NetworkConfig.baseUrl

    @JvmStatic
    fun getReleasePackageName(): String = RELEASE_PACKAGE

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

    @JvmStatic
    fun reportLoginEntry(from: String?) = Analytics.logEvent("login_entry", mapOf("from" to from))

    @JvmStatic
    fun trackLoginGuide(from: String?) = Analytics.logEvent("login_guide_show", mapOf("from" to from))

    /** The privacy dialog's spans: the user-agreement tap range and its colour range. */
    @JvmStatic
    fun getPrivacySpanRanges(): Pair<Pair<Int, Int>, Pair<Int, Int>> = Pair(Pair(73, 87), Pair(72, 88))

    @JvmStatic
    fun usePrivacyTextVariant(): Boolean = false

    @JvmStatic
    fun getSelectedTabTextSize(context: Context?): Float = 15f

    @JvmStatic
    fun coverMenuStyle(): Int = 0

    @JvmStatic fun isTtsEnabled(): Boolean = true
    @JvmStatic fun isTextStickerEnabled(): Boolean = true
    @JvmStatic fun isTemplateEnabled(): Boolean = true
    @JvmStatic fun isTextConversionEnabled(): Boolean = true
    @JvmStatic fun isDistinguishEnabled(): Boolean = true
    @JvmStatic fun shouldShowFontName(): Boolean = true
    @JvmStatic fun isSmartMattingEnabled(): Boolean = abValue("smart_matting_enabled", true)
    @JvmStatic fun isFaceMagicEnabled(): Boolean = true
    @JvmStatic fun isMusicCollectionEnabled(): Boolean = true
    @JvmStatic fun isMusicSearchEnabled(): Boolean = true
    @JvmStatic fun isSearchEntryEnabled(): Boolean = true
    @JvmStatic fun isEnableAddTail(): Boolean = true
    @JvmStatic fun isWaterMarkEnabled(): Boolean = true
    @JvmStatic fun isOpenGl3CheckEnabled(): Boolean = true
    @JvmStatic fun isMainDialogStrategyEnabled(): Boolean = true
    @JvmStatic fun showMainTitle(): Boolean = true
    @JvmStatic fun showCheckNewVersion(): Boolean = true
    @JvmStatic fun showFunction(): Boolean = true
    @JvmStatic fun showPrivacy(): Boolean = true
    @JvmStatic fun showAppStoreUpdate(): Boolean = false
    @JvmStatic fun isEditorCourseDisabled(): Boolean = false
    @JvmStatic fun isFullScreenDisabled(): Boolean = false
    @JvmStatic fun isExportExperimentEnabled(): Boolean = false
    @JvmStatic fun isExportAdvEnabled(): Boolean = false
    @JvmStatic fun isSnackShareEnabled(): Boolean = false
    @JvmStatic fun isRankDialogEnabled(): Boolean = abValue("rank_dialog_enabled", false)
    @JvmStatic fun isShareHidden(): Boolean = false
    @JvmStatic fun isShareToKwaiEnabled(): Boolean = abValue("share_to_kwai_enabled", false)
    @JvmStatic fun isKwaiFavoriteEnabled(): Boolean = false
    @JvmStatic fun isHallOfFameEnabled(): Boolean = false
    @JvmStatic fun isRateScoreEnabled(): Boolean = false
    @JvmStatic fun isKyCreatorEnabled(): Boolean = false
    @JvmStatic fun isLanguageSwitchEnabled(): Boolean = abValue("language_switch_enabled", false)
    @JvmStatic fun isClipKitEnabled(): Boolean = false
    @JvmStatic fun isUsageIconEnabled(): Boolean = false
    @JvmStatic fun isTipStyleEnabled(): Boolean = false
    @JvmStatic fun isIconStyleEnabled(): Boolean = false
    @JvmStatic fun isLargeTabText(): Boolean = false
    @JvmStatic fun isLoadingSizeAdjustEnabled(): Boolean = false
    @JvmStatic fun useSmallLoadingSize(): Boolean = false
    @JvmStatic fun useSplitDescription(): Boolean = false

    /** The server's stored A/B answer for [key], or [defaultValue] when it has not answered one. */
    private fun abValue(key: String, defaultValue: Boolean): Boolean {
        val value = AbConfigStore.getInstance().getAll()[key]?.value ?: return defaultValue
        return if (value.isJsonPrimitive) value.asBoolean else defaultValue
    }
}
