package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.ExtraInfo
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.widget.customView.customeditorview.AbsOperationView
import java.util.Collections
import java.util.WeakHashMap
import unnamed.FadeCalculator
import unnamed.TextTrackItem

/** Where a text's box is: the position of an operation value, in percent of the preview. */
val AbsOperationView.OperateValue.x: Double
    get() = percentX

val AbsOperationView.OperateValue.y: Double
    get() = percentY

/**
 * The box a text is laid out in: [count] the boxes the renderer reports for it (one once it has
 * words), and in box mode [box] its fixed size; a text here grows with its words (no box mode).
 */
class TextBounds(val count: Int, val isBoxMode: Boolean, val box: Box?) {
    class Box(val width: Long, val height: Long)
}

val TextTrackItem.textBounds: TextBounds
    get() = TextBounds(if (textModel?.text.isNullOrEmpty()) 0 else 1, false, null)

private class NaturalSize(var width: Int = 0, var height: Int = 0)

private val naturalSizes: MutableMap<TextTrackItem, NaturalSize> = Collections.synchronizedMap(WeakHashMap())

private fun TextTrackItem.naturalSize(): NaturalSize = naturalSizes.getOrPut(this) { NaturalSize() }

/** The text's size on the preview as the renderer last measured it, in pixels (0 until then). */
var TextTrackItem.width: Int
    get() = naturalSize().width
    set(value) { naturalSize().width = value }

var TextTrackItem.height: Int
    get() = naturalSize().height
    set(value) { naturalSize().height = value }

/** The text as the one clip it plays: its placement is the text model's transform. */
class TextClip(private val model: TextModel) {
    val transform: AssetTransform?
        get() = model.transform ?: FadeCalculator.defaultTransform().also { model.transform = it }
}

val TextTrackItem.clips: List<TextClip>
    get() = textModel?.let { listOf(TextClip(it)) } ?: emptyList()

/** What the text keeps besides its model; a text has none. */
val TextTrackItem.extraInfo: ExtraInfo?
    get() = null
