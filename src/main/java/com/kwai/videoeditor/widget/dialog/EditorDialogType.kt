/*
 * Lists every kind of bottom dialog the editor can open, as plain constants with no fields or
 * behaviour.
 */
package com.kwai.videoeditor.widget.dialog

/**
 * The editor's bottom dialogs; EditorDialogPresenterFactory maps each one to its layout and
 * presenters.
 */
enum class EditorDialogType {
    /**
     * values() returns the constants in this order, and inserting one shifts the ordinal of every
     * constant after it.
     */
    BEAUTY,
    FILTER,
    SPEED,
    TRACK_AUDIO_FILTER,
    TRANSITION,
    SUBTITLE,
    AUTO_SUBTITLE,
    STICKER,
    TRAILER_LIST,
    MAGIC,
    VIDEO_EFFECT,
    CUSTOM_STICKER,
    RECORD,
    AUDIO_VOLUME,
    MUSIC_CLIP,
    VIDEO_FORMAT,
    BACKGROUND,
    COVER,
    MUSIC_START,
    PICTURE_ADJUSTMENT,
    SOUND_EFFECT,
    TTS,
    TTS_SPEED,
    TTS_SPEAKERS,
    TRACK_EFFECT,
    STICKER_EFFECT,
    BLEND_MODE,
    TRANSPARENT,
    MASK,
    MUSIC_START_POINT,
    EXPORT_QUALITY,
    EXPORT_SETTINGS,
    MUSIC_KEY_POINT,
    CROP,
    TEXT_BATCH,
    CHROMA_MATTING,
    Z_ORDER,
    FADE_IN_OUT,
    INTELLIGENT_MATTING,
    TEXT_CONVERSION
}
