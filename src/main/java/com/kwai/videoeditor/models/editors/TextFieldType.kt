package com.kwai.videoeditor.models.editors

/** A field of a text's style; a change names the fields it touched, ALL for the whole style. */
enum class TextFieldType {
    ALL,
    TextColorAlpha,
    Stroke,
    ShadowAlpha,
    ShadowAngle,
    ShadowIntensity,
    ShadowShift,
    FillBackgroundAlpha,
    LetterSpace,
    LineSpace,
    Scale
}
