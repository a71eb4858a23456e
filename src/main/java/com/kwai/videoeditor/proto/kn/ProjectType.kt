package com.kwai.videoeditor.proto.kn

import unnamed.ProtoEnum
import unnamed.ProtoEnumCompanion

/**
 * The kind of a template project.
 * Values compare by number, so two names for one number are equal.
 */
sealed class ProjectType(override val value: Int, val name: String?) : ProtoEnum {
    override fun equals(other: Any?): Boolean = other is ProjectType && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "ProjectType.${name ?: "UNRECOGNIZED"}(value=$value)"

    object NORMAL : ProjectType(0, "NORMAL")

    object SPARK : ProjectType(1, "SPARK")

    object MV : ProjectType(2, "MV")

    class UNRECOGNIZED(value: Int) : ProjectType(value, null)

    companion object : ProtoEnumCompanion<ProjectType> {
        val values: List<ProjectType> by lazy { listOf(NORMAL, SPARK, MV) }

        @JvmStatic
        override fun fromValue(value: Int): ProjectType = values.firstOrNull { it.value == value } ?: UNRECOGNIZED(value)
    }
}
