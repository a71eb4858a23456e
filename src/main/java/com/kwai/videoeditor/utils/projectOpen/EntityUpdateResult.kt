package com.kwai.videoeditor.utils.projectOpen

import java.io.Serializable

/** What was lost when a project was opened without all its resources: a ResourcePrepareResult ordinal. */
class EntityUpdateResult(private val lostType: Int) : Serializable {
    fun getLostType(): Int = lostType
}
