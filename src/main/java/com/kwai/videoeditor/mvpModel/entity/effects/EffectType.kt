package com.kwai.videoeditor.mvpModel.entity.effects

/** What a beauty item changes: skin brightness, skin smoothing or face shape. */
enum class EffectType {
    EFFECT_TYPE_BRIGHT,
    EFFECT_TYPE_SOFTEN,
    EFFECT_TYPE_DEFORM
}
