package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * What a text resource is: a text template, a flower-word style or a text background.
 * Values compare by number, so two names for one number are equal.
 */
sealed class ResourceType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is ResourceType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "ResourceType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object TEMPLATE : ResourceType(0, "TEMPLATE")

    object FLOWER_WORD : ResourceType(1, "FLOWER_WORD")

    object TextBackground : ResourceType(2, "TextBackground")

    class UNRECOGNIZED(value: Int) : ResourceType(value, null)

    companion object : ProtoEnumCompanion<ResourceType> {
        val values: List<ResourceType> by lazy { listOf(TEMPLATE, FLOWER_WORD, TextBackground) }

        @JvmStatic
        override fun fromValue(value: Int): ResourceType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)

        /** The type with this number, or null for a number no type has. */
        fun forNumber(value: Int): ResourceType? = values.firstOrNull { it.value == value }
    }
}
