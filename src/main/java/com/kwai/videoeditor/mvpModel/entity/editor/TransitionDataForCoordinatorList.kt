package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.widget.customView.customeditorview.CoordinatorListView

/** One row of the transition panel: a group header, or a transition of that group. */
class TransitionDataForCoordinatorList(
    val type: TYPE,
    val group: String,
    val data: TransitionData?
) : CoordinatorListView.DelegateAdapter.GroupLabeled {
    enum class TYPE {
        HEADER, TRANSITION
    }

    override val groupLabel: String
        get() = group
}
