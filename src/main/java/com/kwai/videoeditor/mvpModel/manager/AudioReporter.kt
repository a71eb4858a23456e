package com.kwai.videoeditor.mvpModel.manager

import unnamed.Analytics

/** Reports what is done to an audio track (music, record, sound effect or speech), by track type. */
object AudioReporter {
    enum class AudioType(val reportName: String) {
        Music("music"),
        Record("record"),
        Effect("sound_effect"),
        TTS("tts")
    }

    @JvmStatic
    fun report(type: AudioType) {
        Analytics.logEvent("edit_audio_menu_click", mapOf("audio_type" to type.reportName))
    }

    @JvmStatic
    fun reportChange(type: AudioType, changed: Boolean) {
        Analytics.logEvent("edit_audio_change", mapOf("audio_type" to type.reportName, "changed" to changed.toString()))
    }

    @JvmStatic
    fun reportEdit(type: AudioType, edited: Boolean) = reportChange(type, edited)
}
