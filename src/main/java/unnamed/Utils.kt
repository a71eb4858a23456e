package unnamed

import java.util.Locale

object Utils {
    /** The user's language as an Accept-Language value, e.g. "zh-CN". */
    @JvmStatic
    fun getAcceptLanguage(): String = Locale.getDefault().toLanguageTag()
}
