/*
 * Describes a template project: its type, canvas width and height, a key, and lists of replaceable
 * assets, stickers, music and replaceable texts. Size computation, writing and parsing are
 * delegated to the imported computeSize, writeTo and parseFrom extension functions, and JSON goes
 * through ProtoContext. The cached size sits in a per-instance cell that both cachedProtoSize and
 * cachedSize read and write.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.computeSize
import unnamed.parseFrom
import unnamed.writeTo

/**
 * A template (spark) project: canvas, replaceable assets, texts and music.
 */
data class SparkTemplateProject(
    var projectType: ProjectType = ProjectType.fromValue(0),
    var width: Int = 0,
    var height: Int = 0,
    var assets: List<ReplaceableAsset> = emptyList(),
    var key: String = "",
    var stickers: List<SubtitleStickerAssetModel> = emptyList(),
    var musics: List<MusicRefInfo> = emptyList(),
    var replaceableTexts: List<ReplaceableText> = emptyList(),
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SparkTemplateProject> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = computeSize()

    override fun protoMarshal(m: ProtoWriter) = writeTo(m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Clones each list element, so the copy shares no asset, sticker, music or text object with
     * this project. projectType and key are reused as they are, and unknownFields is left empty.
     */
    fun clone(): SparkTemplateProject = SparkTemplateProject(projectType = projectType, width = width, height = height, assets = assets.map { it.clone() }, key = key, stickers = stickers.map { it.clone() }, musics = musics.map { it.clone() }, replaceableTexts = replaceableTexts.map { it.clone() })

    fun deepCopy(): SparkTemplateProject = clone()

    /**
     * Another name for cachedProtoSize, so setting either one changes the same cell.
     */
    var cachedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SparkTemplateProject> {
        val defaultInstance by lazy { SparkTemplateProject() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SparkTemplateProject = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SparkTemplateProject = json.decode(this, data)
    }
}
