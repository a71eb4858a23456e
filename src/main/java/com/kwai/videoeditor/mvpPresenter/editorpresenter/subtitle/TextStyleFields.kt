/*
 * Keeps a style record for each TextModel in a side map keyed by the model itself, because the
 * stored model has no fields for these values. The `style` getter creates a default record on
 * first use, `useStyle` swaps in a given one, and `copyStyle` gives another model its own copy.
 * Each style property on TextModel reads and writes through `style`, so any read or write attaches
 * a record. TextStyleFields saves and loads its values under numbered proto fields 1 to 23, and
 * `copy` mirrors the same list.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.Stroke
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import java.util.Collections
import java.util.WeakHashMap

/**
 * The style of a text that its stored model has no field for (colours, alphas, shadow, spacing,
 * bold/italic/underline, template and layout). Each text model keeps its own; [copyStyle] carries
 * it to a copy. A text sticker's model saves it beside its text model.
 */
class TextStyleFields : ProtoModel<TextStyleFields> {
    /**
     * These initial values are what a model shows before any style is set or loaded. A new field
     * must be added in four places: here, in `copy`, in `protoMarshal` and in `protoUnmarshal`, or
     * a copy or a save drops it.
     */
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
    var textSize = 1.0

    /**
     * Copies field by field, so the result shares nothing mutable with this record. `copyStyle`
     * relies on this so that editing a copied text leaves the source's style untouched.
     */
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

    /**
     * Holds the value last passed to `setCachedProtoSize`, starting at -1 until the first set.
     */
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    /**
     * The size is worked out by ProtoCodec from this object, which uses the field layout written
     * in `protoMarshal`.
     */
    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Each value is written under a fixed number, 1 to 23 in declaration order, and
     * `protoUnmarshal` reads back by the same numbers. Renumbering a field makes saved stickers
     * load that value into a different field.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, textColor)
        m.field(2, textAlpha)
        m.field(3, textColorAlpha)
        m.field(4, alignType)
        m.field(5, backgroundColor)
        m.field(6, backgroundAlpha)
        m.field(7, fillBackgroundAlpha)
        m.field(8, shadowColor)
        m.field(9, shadowAlpha)
        m.field(10, shadowIntensity)
        m.field(11, shadowAngle)
        m.field(12, maxLineCount)
        m.field(13, textDirection)
        m.field(14, templateId)
        m.field(15, bold)
        m.field(16, italic)
        m.field(17, underline)
        m.field(18, textType)
        m.field(19, scale)
        m.field(20, layoutType)
        m.field(21, letterSpace)
        m.field(22, lineSpace)
        m.field(23, textSize)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    companion object : ProtoModel.Parser<TextStyleFields> {
        // Reads all fields of the record first, then assigns each property by its number. It must
        // stay in step with `protoMarshal`: for example, number 14 is the string `templateId` on
        // both sides.
        override fun protoUnmarshal(u: ProtoReader): TextStyleFields = u.readFieldSet().let { f -> TextStyleFields().also {
            it.textColor = f.int(1)
            it.textAlpha = f.int(2)
            it.textColorAlpha = f.int(3)
            it.alignType = f.int(4)
            it.backgroundColor = f.int(5)
            it.backgroundAlpha = f.int(6)
            it.fillBackgroundAlpha = f.int(7)
            it.shadowColor = f.int(8)
            it.shadowAlpha = f.int(9)
            it.shadowIntensity = f.int(10)
            it.shadowAngle = f.int(11)
            it.maxLineCount = f.int(12)
            it.textDirection = f.int(13)
            it.templateId = f.string(14)
            it.bold = f.bool(15)
            it.italic = f.bool(16)
            it.underline = f.bool(17)
            it.textType = f.int(18)
            it.scale = f.double(19)
            it.layoutType = f.int(20)
            it.letterSpace = f.double(21)
            it.lineSpace = f.double(22)
            it.textSize = f.double(23)
        } }

        // The JSON form is handled by the ProtoContext in both directions, with this companion as
        // the parser.
        override fun jsonUnmarshal(json: ProtoContext, data: String): TextStyleFields = json.decode(this, data)
    }
}

/**
 * The map holds its keys weakly, so a model's style record goes away once nothing else references
 * the model. It is wrapped as synchronized so that single get and put calls may come from several
 * threads. As with any WeakHashMap, keys are matched by the model's equals and hashCode.
 */
private val styles: MutableMap<TextModel, TextStyleFields> = Collections.synchronizedMap(WeakHashMap())

/**
 * Reading this on a model with no record stores a fresh default one and returns it. Even a plain
 * read, such as `textColor` on a new model, leaves an entry behind.
 */
val TextModel.style: TextStyleFields
    get() = styles.getOrPut(this) { TextStyleFields() }

/** Makes [style] this model's style fields, as a saved text sticker reads them back. */
fun TextModel.useStyle(style: TextStyleFields) {
    // Stores the given object itself, not a copy. Later changes made through the model's
    // properties also change the object the caller passed in.
    styles[this] = style
}

/** Gives [target] this model's style fields; a deep copy of the stored model does not carry them. */
fun TextModel.copyStyle(target: TextModel): TextModel {
    // Reading `style` here first creates a default record for this model if it has none. The
    // target then gets an independent copy, and replaces any record it had. The target is returned
    // so the call can wrap `deepCopy()`, as `copyWithStyle` does.
    styles[target] = style.copy()
    return target
}

/** A copy of the model with its style fields. */
fun TextModel.copyWithStyle(): TextModel = copyStyle(deepCopy())

/**
 * `strokes`, `resources` and `font` only rename fields the stored model already has. The
 * properties from `textColor` on live only in the side map and are not part of `deepCopy`.
 */
var TextModel.strokes: List<Stroke>
    get() = stroke
    set(value) { stroke = value }

var TextModel.resources: List<TextResource>
    get() = textResources
    set(value) { textResources = value }

val TextModel.font: String
    get() = fontId

/**
 * Setting this on a model without a record first creates one with all defaults, then overwrites
 * just this value. The other fields keep their defaults.
 */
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

/**
 * The defaults for `scale` and `textSize` are 1.0, while those for `letterSpace` and `lineSpace`
 * are 0.0.
 */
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
