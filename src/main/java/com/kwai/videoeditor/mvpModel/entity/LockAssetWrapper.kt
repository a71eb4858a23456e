package com.kwai.videoeditor.mvpModel.entity

import unnamed.Clip
import unnamed.TextTrackItem

/** One asset of a template being authored, with whether the template keeps it locked (not replaceable). */
open class LockAssetWrapper(var locked: Boolean = true, var trackAsset: Clip? = null)

class TrackAssetWrapper(locked: Boolean, trackAsset: Clip, val type: WrapperType) : LockAssetWrapper(locked, trackAsset) {
    enum class WrapperType { TRACKASSET, SUBTRACKASSET }
}

class SubtitleStickerAssetWrapper : LockAssetWrapper() {
    var subtitleStickerAsset: TextTrackItem? = null
}
