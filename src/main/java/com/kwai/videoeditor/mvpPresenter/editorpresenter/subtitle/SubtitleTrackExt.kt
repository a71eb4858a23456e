package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.SourceType
import unnamed.TextConfig
import unnamed.TextTrackItem

/** One resource of a text as the text panel names it: its id and the text it stands for. */
class TrackTextResource(val id: String?, val text: String?)

/** The item in the project the panel edits: the track itself. */
val TextTrackItem.sourceItem: TextTrackItem?
    get() = this

/** Where the text came from, a [SourceType] value kept in its model: typed by hand ([SourceType.Manual]) unless set. */
var TextTrackItem.sourceType: Int
    get() = model.sourceType
    set(value) { model.sourceType = value }

/** The text the text's style gives it, which the input shows as its hint. */
val TextTrackItem.textResource: TrackTextResource
    get() = TrackTextResource(textModel?.resourceOf(ResourceType.TEMPLATE)?.resourceId?.toString(), textInfo.configText)

val TextTrackItem.fontResource: TrackTextResource?
    get() = textModel?.fontId?.takeIf { it.isNotEmpty() }?.let { TrackTextResource(it, it) }

val TextTrackItem.bubbleResource: TrackTextResource?
    get() = textModel?.resourceOf(ResourceType.TextBackground)?.let { TrackTextResource(it.resPath, it.resourceId.toString()) }

val TextTrackItem.colorResource: TrackTextResource?
    get() = textModel?.resourceOf(ResourceType.FLOWER_WORD)?.let { TrackTextResource(it.resPath, it.resourceId.toString()) }

/** The text's colour, as the batch guide compares them. */
fun TextTrackItem.getTextColor(): Int = textModel?.textColor ?: -1

/** The text linked to this one (its paired track), or the text itself when it has none. */
val TextTrackItem.linkedTrack: TextTrackItem?
    get() = linkedItem ?: this

val TextConfig.defaultText: String?
    get() = configText

/** The key frame's placement of its asset. */
val com.kwai.videoeditor.proto.kn.PropertyKeyFrame.transform: com.kwai.videoeditor.proto.kn.AssetTransform?
    get() = assetTransform

/** A text's font size at a key frame: its scale, in percent of the text's own size. */
val com.kwai.videoeditor.proto.kn.AssetTransform.fontSize: Double
    get() = scale
