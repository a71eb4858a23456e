package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.Stroke
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import java.util.Collections
import java.util.WeakHashMap

/**
 * The style of a text that its stored model has no field for (colours, alphas, shadow, spacing,
 * bold/italic/underline, template and layout). Each text model keeps its own; [copyStyle] carries
 * it to a copy.
 */
class TextStyleFields {
    var textColor = -1
    var textAlpha = 100
    var textColorAlpha = 100
    var alignType = 0
    var backgroundColor = 0
    var backgroundAlpha = 0
    var fillBackgroundAlpha = 100
    var shadowColor = 0
    var shadowAlpha = 0
    var shadowIntensity = 0
    var shadowAngle = 0
    var maxLineCount = 0
    var textDirection = 0
    var templateId = ""
    var bold = false
    var italic = false
    var underline = false
    var textType = 0
    var scale = 1.0
    var layoutType = 0
    var letterSpace = 0.0
    var lineSpace = 0.0
    var textSize = 0.0

    fun copy(): TextStyleFields = TextStyleFields().also {
        it.textColor = textColor
        it.textAlpha = textAlpha
        it.textColorAlpha = textColorAlpha
        it.alignType = alignType
        it.backgroundColor = backgroundColor
        it.backgroundAlpha = backgroundAlpha
        it.fillBackgroundAlpha = fillBackgroundAlpha
        it.shadowColor = shadowColor
        it.shadowAlpha = shadowAlpha
        it.shadowIntensity = shadowIntensity
        it.shadowAngle = shadowAngle
        it.maxLineCount = maxLineCount
        it.textDirection = textDirection
        it.templateId = templateId
        it.bold = bold
        it.italic = italic
        it.underline = underline
        it.textType = textType
        it.scale = scale
        it.layoutType = layoutType
        it.letterSpace = letterSpace
        it.lineSpace = lineSpace
        it.textSize = textSize
    }
}

private val styles: MutableMap<TextModel, TextStyleFields> = Collections.synchronizedMap(WeakHashMap())

val TextModel.style: TextStyleFields
    get() = styles.getOrPut(this) { TextStyleFields() }

/** Gives [target] this model's style fields; a deep copy of the stored model does not carry them. */
fun TextModel.copyStyle(target: TextModel): TextModel {
    styles[target] = style.copy()
    return target
}

/** A copy of the model with its style fields. */
fun TextModel.copyWithStyle(): TextModel = copyStyle(deepCopy())

var TextModel.strokes: List<Stroke>
    get() = stroke
    set(value) { stroke = value }

var TextModel.resources: List<TextResource>
    get() = textResources
    set(value) { textResources = value }

val TextModel.font: String
    get() = fontId

var TextModel.textColor: Int
    get() = style.textColor
    set(value) { style.textColor = value }

var TextModel.textAlpha: Int
    get() = style.textAlpha
    set(value) { style.textAlpha = value }

var TextModel.textColorAlpha: Int
    get() = style.textColorAlpha
    set(value) { style.textColorAlpha = value }

var TextModel.alignType: Int
    get() = style.alignType
    set(value) { style.alignType = value }

var TextModel.backgroundColor: Int
    get() = style.backgroundColor
    set(value) { style.backgroundColor = value }

var TextModel.backgroundAlpha: Int
    get() = style.backgroundAlpha
    set(value) { style.backgroundAlpha = value }

var TextModel.fillBackgroundAlpha: Int
    get() = style.fillBackgroundAlpha
    set(value) { style.fillBackgroundAlpha = value }

var TextModel.shadowColor: Int
    get() = style.shadowColor
    set(value) { style.shadowColor = value }

var TextModel.shadowAlpha: Int
    get() = style.shadowAlpha
    set(value) { style.shadowAlpha = value }

var TextModel.shadowIntensity: Int
    get() = style.shadowIntensity
    set(value) { style.shadowIntensity = value }

var TextModel.shadowAngle: Int
    get() = style.shadowAngle
    set(value) { style.shadowAngle = value }

var TextModel.maxLineCount: Int
    get() = style.maxLineCount
    set(value) { style.maxLineCount = value }

var TextModel.textDirection: Int
    get() = style.textDirection
    set(value) { style.textDirection = value }

var TextModel.templateId: String
    get() = style.templateId
    set(value) { style.templateId = value }

var TextModel.bold: Boolean
    get() = style.bold
    set(value) { style.bold = value }

var TextModel.italic: Boolean
    get() = style.italic
    set(value) { style.italic = value }

var TextModel.underline: Boolean
    get() = style.underline
    set(value) { style.underline = value }

var TextModel.textType: Int
    get() = style.textType
    set(value) { style.textType = value }

var TextModel.scale: Double
    get() = style.scale
    set(value) { style.scale = value }

var TextModel.layoutType: Int
    get() = style.layoutType
    set(value) { style.layoutType = value }

var TextModel.letterSpace: Double
    get() = style.letterSpace
    set(value) { style.letterSpace = value }

var TextModel.lineSpace: Double
    get() = style.lineSpace
    set(value) { style.lineSpace = value }

var TextModel.textSize: Double
    get() = style.textSize
    set(value) { style.textSize = value }

/** The model's resource of one kind (template, flower word or text background), if it has one. */
fun TextModel.resourceOf(type: ResourceType): TextResource? = textResources.firstOrNull { it.resType == type }

/** A copy of the model to edit, style fields included. */
fun TextModel.clone(): TextModel = copyWithStyle()
