package com.kwai.videoeditor.models.project

/** Kind of track an editor selection or timeline item belongs to. */
enum class TrackType {
    VIDEOTRACK,
    PICTURE_IN_PICTURE,
    STICKER,
    STICKER_SUBTITLE,
    STICKER_TEXT,
    AUDIO_MUSIC,
    AUDIO_SOUND_EFFECT,
    AUDIO_TTS,
    AUDIO_RECORD,
    VIDEO_EFFECT,
    FACE_MAGIC,
    VIDEO_TRAILER,
    UN_KNOWN
}
