package com.kwai.videoeditor.mvpModel.entity.filter

/** Whether the strength slider shows for the picked filter: same filter again, another filter, no filter, or hidden. */
enum class FilterValueSetState {
    SAME, CHANGE, NO_FILTER, NONE
}
