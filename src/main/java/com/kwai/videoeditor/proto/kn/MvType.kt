/*
 * Maps the two known template build modes to the numbers 0 and 1, and keeps any other number in
 * UNRECOGNIZED. Equality and hashing go by the number alone. Unlike MaskType, it offers no lookup
 * by name.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/** How a music-video template project is put together: the template's own effect, or a plain timeline. */
sealed class MvType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is MvType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "MvType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object Default : MvType(0, "Default")

    object Timeline : MvType(1, "Timeline")

    class UNRECOGNIZED(value: Int) : MvType(value, null)

    companion object : ProtoEnumCompanion<MvType> {
        val values: List<MvType> by lazy { listOf(Default, Timeline) }

        @JvmStatic
        override fun fromValue(value: Int): MvType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
