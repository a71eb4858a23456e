package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/** What a project's cover is made of: a frame of the video, an image, or the watermark cover. */
sealed class CoverType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is CoverType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "CoverType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object VIDEO : CoverType(0, "VIDEO")

    object IMAGE : CoverType(1, "IMAGE")

    object Watermark : CoverType(2, "Watermark")

    class UNRECOGNIZED(value: Int) : CoverType(value, null)

    companion object : ProtoEnumCompanion<CoverType> {
        val values: List<CoverType> by lazy { listOf(VIDEO, IMAGE, Watermark) }

        @JvmStatic
        override fun fromValue(value: Int): CoverType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
