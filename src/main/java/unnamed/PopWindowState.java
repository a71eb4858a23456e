package unnamed;

import com.kwai.videoeditor.widget.dialog.EditorDialogType;

/**
 * Whether the editor's pop-up dialog of {@link #dialogType} is showing, and the player time (seconds) when it changed.
 */
public final class PopWindowState {
    public final EditorDialogType dialogType;
    public final boolean isShowing;
    public final double time;

    public PopWindowState(EditorDialogType dialogType, boolean isShowing) {
        this(dialogType, isShowing, 0.0);
    }

    public PopWindowState(EditorDialogType dialogType, boolean isShowing, double time) {
        this.dialogType = dialogType;
        this.isShowing = isShowing;
        this.time = time;
    }

    public EditorDialogType dialogType() {
        return dialogType;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isPopupShowing() {
        return isShowing;
    }
}
