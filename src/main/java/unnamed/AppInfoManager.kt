/*
 * Every getter asks ConfigManager again on each call, so a value changed in the config shows up on
 * the next read, since nothing is cached here. Text values fall back to an empty string, and a few
 * getters are only other names that return another getter's value.
 */
package unnamed

import android.content.res.Configuration

/**
 * Feature switches and UI variants. Each is read from [ConfigManager] under its key, with the
 * default the app ships with.
 */
object AppInfoManager {

    /**
     * Returns the object itself, for callers that reach it as an instance.
     */
    val instance: AppInfoManager
        get() = this

    private fun flag(key: String, defaultValue: Boolean) = ConfigManager.getInstance().getBoolean(key, defaultValue)

    private fun number(key: String, defaultValue: Int) = ConfigManager.getInstance().getInt(key, defaultValue)

    /**
     * A missing key and a null result from ConfigManager both read as an empty string, so the text
     * getters never return null.
     */
    private fun text(key: String) = ConfigManager.getInstance().getString(key, "") ?: ""

    @JvmStatic fun isNewCreateUi(): Boolean = flag("new_create_ui", false)
    @JvmStatic fun isLabIconAnimationEnabled(): Boolean = flag("lab_icon_animation", false)
    @JvmStatic fun getExportUiStyle(): Int = number("export_ui_style", 0)
    /**
     * Unlike the other numbers, this default is 2 rather than 0.
     */
    @JvmStatic fun getExportProgressStyle(): Int = number("export_progress_style", 2)
    @JvmStatic fun getTemplateDialogStyle(): Int = number("template_dialog_style", 0)
    @JvmStatic fun getShareTipsConfig(): String = text("share_tips_config")
    @JvmStatic fun getTipConfig(): String = text("permission_tip_config")
    @JvmStatic fun getExperimentParams(): String = text("experiment_params")
    @JvmStatic fun isChromaMattingEnabled(): Boolean = flag("chroma_matting", true)
    @JvmStatic fun isCropMenuEnabled(): Boolean = flag("crop_menu", true)
    @JvmStatic fun isCropEnabled(): Boolean = flag("crop", true)
    /**
     * Same switch as isCropEnabled; the crop key alone decides both.
     */
    @JvmStatic fun isCropSupported(): Boolean = isCropEnabled()
    @JvmStatic fun isZOrderEnabled(): Boolean = flag("z_order", true)
    @JvmStatic fun isZOrderMenuEnabled(): Boolean = flag("z_order_menu", true)
    @JvmStatic fun isAdvancedEditEnabled(): Boolean = flag("advanced_edit", true)
    @JvmStatic fun isTailEnabled(): Boolean = flag("tail", true)
    @JvmStatic fun isMaskSupported(): Boolean = flag("mask", true)
    /**
     * Follows the mask key, the same as isMaskSupported.
     */
    @JvmStatic fun isMaskEnabled(): Boolean = isMaskSupported()
    @JvmStatic fun isCleanMainTrackEnabled(): Boolean = flag("clean_main_track", false)
    @JvmStatic fun enableEncodeDecodeOptimization(): Boolean = flag("encode_decode_optimization", false)
    @JvmStatic fun enablePreferHardwareDecoder(): Boolean = flag("prefer_hardware_decoder", false)
    @JvmStatic fun isHardwareDecodeEnabled(): Boolean = flag("hardware_decode", false)

    @JvmStatic
    val isHideExportQuality: Boolean
        get() = flag("hide_export_quality", false)

    /**
     * A tablet-sized screen: smallest width of 600dp or more.
     */
    @JvmStatic
    fun isLargeScreen(): Boolean =
        AppContext.getContext().resources.configuration.smallestScreenWidthDp.let {
            // An undefined width counts as not large; a width of 599 gives false, while 600 or 720
            // gives true.
            it != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED && it >= 600
        }
}
