/*
 * Maps the values 0 to 4 to named singleton cases and wraps any other value in UNRECOGNIZED.
 * Equality and hashing come from the value alone.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/** Where a text on the timeline came from: typed by hand, a text sticker or one of the text styles. */
sealed class SourceType(override val value: Int, val name: String?) : ProtoEnum {
    /**
     * Only value is compared, so UNRECOGNIZED(2) equals SourceTextStyleTypeA and both hash to 2.
     */
    override fun equals(other: Any?): Boolean = other is SourceType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "SourceType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object Manual : SourceType(0, "Manual")

    object SourceSticker : SourceType(1, "SourceSticker")

    object SourceTextStyleTypeA : SourceType(2, "SourceTextStyleTypeA")

    object SourceTextStyleTypeB : SourceType(3, "SourceTextStyleTypeB")

    object SourceTextStyleTypeC : SourceType(4, "SourceTextStyleTypeC")

    class UNRECOGNIZED(value: Int) : SourceType(value, null)

    companion object : ProtoEnumCompanion<SourceType> {
        val values: List<SourceType> by lazy {
            listOf(Manual, SourceSticker, SourceTextStyleTypeA, SourceTextStyleTypeB, SourceTextStyleTypeC)
        }

        /**
         * Searches the five known cases in order. For example, fromValue(9) finds none and returns
         * a new UNRECOGNIZED(9), whose toString is SourceType.UNRECOGNIZED(value=9).
         */
        @JvmStatic
        override fun fromValue(value: Int): SourceType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
