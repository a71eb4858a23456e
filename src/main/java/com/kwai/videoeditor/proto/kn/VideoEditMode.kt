/*
 * Maps editor-mode numbers to named singletons and back. Equality and hashCode use only the
 * number, so the six names at 0 are interchangeable in comparisons and map keys, while toString
 * still shows the name of the object used. fromValue scans values in list order and returns the
 * first match, or wraps a number with no entry in UNRECOGNIZED so the number itself is kept.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * How the editor opens a project: the full editor or one of the guided modes.
 * Values compare by number, so two names for one number are equal.
 */
sealed class VideoEditMode(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is VideoEditMode && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "VideoEditMode.${name ?: "UNRECOGNIZED"}(value=$value)"

    object NORMAL : VideoEditMode(0, "NORMAL")

    object Default : VideoEditMode(0, "Default")

    object DEFAULT : VideoEditMode(0, "DEFAULT")

    object DefaultMode : VideoEditMode(0, "DefaultMode")

    object Initial : VideoEditMode(0, "Initial")

    object EDITOR : VideoEditMode(0, "EDITOR")

    object SingleTrack : VideoEditMode(1, "SingleTrack")

    object SCRIPT : VideoEditMode(2, "SCRIPT")

    object TEMPLATE : VideoEditMode(3, "TEMPLATE")

    object QUICK : VideoEditMode(4, "QUICK")

    object GUIDE : VideoEditMode(5, "GUIDE")

    object FILTER : VideoEditMode(6, "FILTER")

    object SUBTITLE : VideoEditMode(7, "SUBTITLE")

    object SOUND : VideoEditMode(8, "SOUND")

    /**
     * Because equals checks only value, an UNRECOGNIZED(3) built directly equals TEMPLATE.
     */
    class UNRECOGNIZED(value: Int) : VideoEditMode(value, null)

    companion object : ProtoEnumCompanion<VideoEditMode> {
        /**
         * Order matters: 0 resolves to NORMAL because it comes first; fromValue(3) gives TEMPLATE
         * and fromValue(9) gives UNRECOGNIZED(9).
         */
        val values: List<VideoEditMode> by lazy { listOf(NORMAL, Default, DEFAULT, DefaultMode, Initial, EDITOR, SingleTrack, SCRIPT, TEMPLATE, QUICK, GUIDE, FILTER, SUBTITLE, SOUND) }

        @JvmStatic
        override fun fromValue(value: Int): VideoEditMode = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
