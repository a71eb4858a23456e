package com.kwai.videoeditor.widget.customView.keyframe

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The keyframe button over the timeline cursor: it adds a keyframe there, or deletes the one under it. */
class KeyFrameEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var addMode = true

    init {
        setAddMode(true)
    }

    fun setAddMode(add: Boolean) {
        addMode = add
        setImageResource(if (add) android.R.drawable.ic_input_add else android.R.drawable.ic_delete)
        isSelected = !add
    }

    fun toggleLabel(add: Boolean) = setAddMode(add)

    fun updateState(add: Boolean) = setAddMode(add)

    fun shouldAddKeyFrame(): Boolean = addMode
}
