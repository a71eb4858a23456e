/*
 * Maps project-state numbers to named singletons and back, with several names for some numbers:
 * five names at 0, three at 2 and one each at 3 to 7. Equality and hashCode use only the number,
 * so DRAFT equals NORMAL and ExportDone equals EXPORTED. fromValue returns the first list entry
 * with the number, or UNRECOGNIZED for a number that has none, such as 1.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * Where a project stands: being edited, saved as a draft, exported, ...
 * Values compare by number, so two names for one number are equal.
 */
sealed class VideoProjectState(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is VideoProjectState && other.value == value

    override fun hashCode(): Int = value

    /**
     * Shows the name of the object used, so DRAFT prints as VideoProjectState.DRAFT(value=0) even
     * though it equals NORMAL.
     */
    override fun toString(): String = "VideoProjectState.${name ?: "UNRECOGNIZED"}(value=$value)"

    object NORMAL : VideoProjectState(0, "NORMAL")

    object Default : VideoProjectState(0, "Default")

    object STATE_NORMAL : VideoProjectState(0, "STATE_NORMAL")

    object DRAFT : VideoProjectState(0, "DRAFT")

    object STATE_DRAFT : VideoProjectState(0, "STATE_DRAFT")

    object EXPORTED : VideoProjectState(2, "EXPORTED")

    object STATE_EXPORTED : VideoProjectState(2, "STATE_EXPORTED")

    object ExportDone : VideoProjectState(2, "ExportDone")

    object RECOVERABLE : VideoProjectState(3, "RECOVERABLE")

    object PROCESSED : VideoProjectState(4, "PROCESSED")

    object IMPORTED : VideoProjectState(5, "IMPORTED")

    object OTR_HIGH_LIGHT : VideoProjectState(6, "OTR_HIGH_LIGHT")

    object OTR_REMOVE_BG_AND_AUDIO : VideoProjectState(7, "OTR_REMOVE_BG_AND_AUDIO")

    class UNRECOGNIZED(value: Int) : VideoProjectState(value, null)

    /** Exported projects and drafts, as the home lists split them. */
    object States {
        @JvmField
        val PROJECT: VideoProjectState = EXPORTED

        /**
         * DRAFT has value 0, so UNEXPORTED also matches NORMAL and every other name at 0 in
         * comparisons.
         */
        @JvmField
        val UNEXPORTED: VideoProjectState = DRAFT
    }

    companion object : ProtoEnumCompanion<VideoProjectState> {
        /**
         * fromValue(0) yields NORMAL and fromValue(2) yields EXPORTED, because each is the first
         * entry in this list with its number.
         */
        val values: List<VideoProjectState> by lazy { listOf(NORMAL, Default, STATE_NORMAL, DRAFT, STATE_DRAFT, EXPORTED, STATE_EXPORTED, ExportDone, RECOVERABLE, PROCESSED, IMPORTED, OTR_HIGH_LIGHT, OTR_REMOVE_BG_AND_AUDIO) }

        @JvmStatic
        override fun fromValue(value: Int): VideoProjectState = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
