package unnamed

import com.kwai.videoeditor.international.language.LanguageBean
import java.util.Locale

/** The app language chosen in Settings: kept in preferences and applied to the app's resources. */
object LanguageManager {
    private const val KEY_LANGUAGE = "app_language"

    val helper = Helper()

    class Helper {
        private val locales = listOf(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH)

        private fun store() = PreferenceStore(AppContext.getContext())

        private fun beanOf(locale: Locale) = LanguageBean(locale.getDisplayName(locale), locale)

        fun getLanguages(): List<LanguageBean> = locales.map { beanOf(it) }

        /** The chosen language, or null when none was chosen. */
        fun getCurrent(): LanguageBean? {
            val tag = store().getString(KEY_LANGUAGE, null) ?: return null
            return beanOf(Locale.forLanguageTag(tag))
        }

        fun setLocale(locale: Locale) {
            store().putString(KEY_LANGUAGE, locale.toLanguageTag())
            Locale.setDefault(locale)
            val resources = AppContext.getContext().resources
            val config = resources.configuration
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
