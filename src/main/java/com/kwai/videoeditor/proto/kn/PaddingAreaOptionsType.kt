package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * How the area around a clip is painted. Border and Image are the older names of BLUR and PICTURE.
 * Values compare by number, so two names for one number are equal.
 */
sealed class PaddingAreaOptionsType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is PaddingAreaOptionsType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "PaddingAreaOptionsType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object NONE : PaddingAreaOptionsType(0, "NONE")

    object BLUR : PaddingAreaOptionsType(1, "BLUR")

    object PICTURE : PaddingAreaOptionsType(2, "PICTURE")

    object PURE_COLOR : PaddingAreaOptionsType(3, "PURE_COLOR")

    object PATTERN : PaddingAreaOptionsType(4, "PATTERN")

    object Black : PaddingAreaOptionsType(5, "Black")

    object White : PaddingAreaOptionsType(6, "White")

    object Border : PaddingAreaOptionsType(1, "Border")

    object Image : PaddingAreaOptionsType(2, "Image")

    class UNRECOGNIZED(value: Int) : PaddingAreaOptionsType(value, null)

    companion object : ProtoEnumCompanion<PaddingAreaOptionsType> {
        val values: List<PaddingAreaOptionsType> by lazy { listOf(NONE, BLUR, PICTURE, PURE_COLOR, PATTERN, Black, White) }

        @JvmStatic
        override fun fromValue(value: Int): PaddingAreaOptionsType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)

        fun valueOf(name: String): PaddingAreaOptionsType = values.first { it.name == name }
    }
}
