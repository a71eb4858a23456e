package com.kwai.videoeditor.mvpModel.entity.audiototext

/** The sentences recognised in one uploaded audio ([id] is its upload key). */
class AudioTextsEntity(val id: String = "", val texts: List<AudioTextEntity> = emptyList()) {
    /** One recognised sentence and its times in the audio, in seconds; a form field sends its text. */
    data class AudioTextEntity(val text: String = "", val start: Double = 0.0, val end: Double = 0.0) {
        override fun toString(): String = text
    }
}
