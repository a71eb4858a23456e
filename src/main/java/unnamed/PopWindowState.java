package unnamed;

import com.kwai.videoeditor.widget.dialog.EditorDialogType;

/**
 * Whether the editor's pop-up dialog of {@link #dialogType} is showing.
 */
public final class PopWindowState {
    public final EditorDialogType dialogType;
    public final boolean isShowing;

    public PopWindowState(EditorDialogType dialogType, boolean isShowing) {
        this.dialogType = dialogType;
        this.isShowing = isShowing;
    }

    public EditorDialogType dialogType() {
        return dialogType;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
