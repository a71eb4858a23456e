/*
 * Maps mask shape numbers to named objects. UNRECOGNIZED keeps any other number instead of
 * dropping it.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * The shape of a mask.
 * Values compare by number, so two names for one number are equal.
 */
sealed class MaskType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is MaskType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "MaskType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object NONE : MaskType(0, "NONE")

    object LINE : MaskType(1, "LINE")

    object PARALLEL : MaskType(2, "PARALLEL")

    object CIRCLE : MaskType(3, "CIRCLE")

    object RECTANGLE : MaskType(4, "RECTANGLE")

    class UNRECOGNIZED(value: Int) : MaskType(value, null)

    companion object : ProtoEnumCompanion<MaskType> {
        val values: List<MaskType> by lazy { listOf(NONE, LINE, PARALLEL, CIRCLE, RECTANGLE) }

        /**
         * Searches the five known shapes in order. For example, fromValue(3) gives CIRCLE, while
         * fromValue(9) gives a new UNRECOGNIZED(9), which prints as MaskType.UNRECOGNIZED(value=9)
         * and equals any other UNRECOGNIZED(9).
         */
        @JvmStatic
        override fun fromValue(value: Int): MaskType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)

        /**
         * Throws NoSuchElementException when no known shape has the name. UNRECOGNIZED is never
         * matched, because its name is null.
         */
        fun valueOf(name: String): MaskType = values.first { it.name == name }
    }
}
