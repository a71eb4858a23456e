package unnamed

/**
 * The text-to-speech guides and reports: the TTS guides are shown once, until the user reaches
 * TTS (the button, a subtitle's TTS action or the speaker menu); the TTS steps are reported to
 * Analytics and their failures logged.
 */
object GuideHelper {
    const val KEY_GUIDE_TTS = "key_guide_tts"
    const val KEY_GUIDE_TTS_TEXT = "key_guide_tts_text"

    private val store: PreferenceStore by lazy { PreferenceStore(AppContext.getContext()) }

    @JvmStatic
    fun dismissTtsGuide() {
        store.putBoolean(KEY_GUIDE_TTS, false)
    }

    @JvmStatic
    fun dismissTtsTextGuide() {
        store.putBoolean(KEY_GUIDE_TTS_TEXT, false)
    }

    @JvmStatic
    fun onTtsClicked() {
        dismissTtsGuide()
        Analytics.logEvent("edit_tts_click")
    }

    @JvmStatic
    fun onSubtitleAction() {
        dismissTtsTextGuide()
        Analytics.logEvent("edit_subtitle_tts_click")
    }

    @JvmStatic
    fun reportInputComplete() {
        Analytics.logEvent("edit_tts_input_complete")
    }

    @JvmStatic
    fun reportComposeSuccess(provider: String?, businessId: String?, languageId: String?, from: String?) {
        Analytics.logEvent("edit_tts_compose_success", mapOf(
            "provider" to provider.orEmpty(),
            "business_id" to businessId.orEmpty(),
            "language_id" to languageId.orEmpty(),
            "from" to from.orEmpty()))
    }

    @JvmStatic
    fun trackSpeakerSelected(requestId: String?, speakId: String?, langType: String?, from: String?) {
        Analytics.logEvent("edit_tts_speaker_select", mapOf(
            "request_id" to requestId.orEmpty(),
            "speak_id" to speakId.orEmpty(),
            "lang_type" to langType.orEmpty(),
            "from" to from.orEmpty()))
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        Logger.info(tag, message)
    }

    @JvmStatic
    fun reportError(tag: String, message: String) {
        Logger.error(tag, message)
    }
}
