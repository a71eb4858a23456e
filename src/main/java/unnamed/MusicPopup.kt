package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zone.max.R

/**
 * The camera's music menu under the music button: add, change, change the start point, go back
 * to the template's music, delete. Which of them show depends on the mode and the music chosen.
 */
class MusicPopup(context: Context) : PopupWindow(context) {
    private val addButton = option(context, R.string.camera_music_add)
    private val changeButton = option(context, R.string.camera_music_change)
    private val startPointButton = option(context, R.string.camera_music_start_point)
    private val resetButton = option(context, R.string.camera_music_reset)
    private val deleteButton = option(context, R.string.camera_music_delete)

    init {
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(addButton, changeButton, startPointButton, resetButton, deleteButton).forEach { addView(it) }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    private fun option(context: Context, text: Int) = TextView(context).apply { setText(text) }

    private fun onTap(button: View, action: () -> Unit) = button.setOnClickListener {
        dismiss()
        action()
    }

    fun setAddMusicButtonClickListener(action: () -> Unit) = onTap(addButton, action)

    fun setChangeMusicButtonClickListener(action: () -> Unit) = onTap(changeButton, action)

    fun setChangeMusicStartPointButtonClickListener(action: () -> Unit) = onTap(startPointButton, action)

    fun setResetAsDefaultButtonClickListener(action: () -> Unit) = onTap(resetButton, action)

    fun setDeleteMusicButtonClickListener(action: () -> Unit) = onTap(deleteButton, action)

    private fun show(vararg buttons: View) {
        listOf(addButton, changeButton, startPointButton, resetButton, deleteButton).forEach {
            it.visibility = if (it in buttons) View.VISIBLE else View.GONE
        }
    }

    /** Video with music: change it, its start point, or take it off. */
    fun setVideoMode() = show(changeButton, startPointButton, deleteButton)

    /** MV without music: add some, or go back to the template's. */
    fun setNoMusicMvMode() = show(addButton, resetButton)

    /** MV with the template's own music: change it or its start point, or take it off. */
    fun setOrgMusicMvMode() = show(changeButton, startPointButton, deleteButton)

    /** MV with music the user chose: all of it. */
    fun setNormalMvMode() = show(changeButton, startPointButton, resetButton, deleteButton)
}
