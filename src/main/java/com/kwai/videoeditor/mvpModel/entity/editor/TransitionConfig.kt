/*
 * Builds the transition panel's catalogue of transitions in named groups and finds one transition
 * by its type code. The group list is built lazily on its first read. That read resolves every
 * label through the application context, so it must come after that context is ready.
 * groupNameList and getTransitionByTransitionType both read that same list. item() gives every
 * entry except the "none" entry the shared icon and DEFAULT_DURATION.
 */
package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.R

import unnamed.AppContext

/**
 * A transition the editor offers. [middleOnly] transitions blend two clips, so they can only sit
 * between two clips; the others also end the last clip. [duration] is in seconds.
 */
data class TransitionData(
    val transitionType: Int,
    val transitionIcon: Int,
    val transitionText: String,
    val middleOnly: Boolean,
    val duration: Float
)

class TransitionGroup(val name: String, val dataList: List<TransitionData>)

/** The transitions of the transition panel, by group. Type 0 is no transition. */
object TransitionConfig {
    const val TYPE_NONE = 0
    const val TYPE_MIX = 1
    const val TYPE_FADE_BLACK = 2
    const val TYPE_FADE_WHITE = 3
    const val TYPE_BLUR = 4
    const val TYPE_SLIDE_LEFT = 5
    const val TYPE_SLIDE_RIGHT = 6
    const val TYPE_SLIDE_UP = 7
    const val TYPE_SLIDE_DOWN = 8
    const val TYPE_ZOOM_IN = 9
    const val TYPE_ZOOM_OUT = 10
    const val TYPE_ROTATE = 11

    private const val DEFAULT_DURATION = 1.0f

    /**
     * This value is built once and then cached, so the labels stay in the language that was active
     * at the first read; a later locale change does not rebuild them.
     */
    val groupList: List<TransitionGroup> by lazy {
        listOf(
            TransitionGroup(text(R.string.transition_group_basic), listOf(
                TransitionData(TYPE_NONE, R.drawable.editor_transition_none_icon, text(R.string.transfer_none), false, 0f),
                item(TYPE_MIX, R.string.transition_mix, true),
                item(TYPE_FADE_BLACK, R.string.transition_fade_black, false),
                item(TYPE_FADE_WHITE, R.string.transition_fade_white, false),
                item(TYPE_BLUR, R.string.transition_blur, true)
            )),
            TransitionGroup(text(R.string.transition_group_slide), listOf(
                item(TYPE_SLIDE_LEFT, R.string.transition_slide_left, true),
                item(TYPE_SLIDE_RIGHT, R.string.transition_slide_right, true),
                item(TYPE_SLIDE_UP, R.string.transition_slide_up, true),
                item(TYPE_SLIDE_DOWN, R.string.transition_slide_down, true)
            )),
            TransitionGroup(text(R.string.transition_group_zoom), listOf(
                item(TYPE_ZOOM_IN, R.string.transition_zoom_in, true),
                item(TYPE_ZOOM_OUT, R.string.transition_zoom_out, true),
                item(TYPE_ROTATE, R.string.transition_rotate, true)
            ))
        )
    }

    /**
     * This is recomputed on each read, giving one name per group in the order the groups are
     * listed.
     */
    val groupNameList: List<String>
        get() = groupList.map { it.name }

    /**
     * Scans the groups in order and returns the first entry whose type matches. For example,
     * TYPE_NONE gives the entry with zero duration, and a type not listed, such as 12, gives null.
     */
    fun getTransitionByTransitionType(type: Int): TransitionData? =
        groupList.asSequence().flatMap { it.dataList.asSequence() }.firstOrNull { it.transitionType == type }

    /**
     * Every entry made here gets the same icon and a one-second duration; only the "none" entry is
     * built directly with 0f.
     */
    private fun item(type: Int, textRes: Int, middleOnly: Boolean) =
        TransitionData(type, R.drawable.editor_transition_icon, text(textRes), middleOnly, DEFAULT_DURATION)

    private fun text(res: Int): String = AppContext.getContext().getString(res)
}
