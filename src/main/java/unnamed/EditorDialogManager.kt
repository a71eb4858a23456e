package unnamed

import com.kwai.videoeditor.widget.dialog.EditorDialogType

/** Remembers which editor dialog has come up last, for what asks about it later. */
object EditorDialogManager {
    @JvmStatic
    var shownType: EditorDialogType? = null
        private set

    @JvmStatic
    fun show(type: EditorDialogType) {
        shownType = type
        Logger2.i("EditorDialogManager", "show $type")
    }
}
