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

    public EditorDialogType getType() {
        return dialogType;
    }

    public EditorDialogType getDialogType() {
        return dialogType;
    }

    public boolean isOpen() {
        return isShowing;
    }

    /** Whether this state belongs to a dialog at all (a state with no dialog type moves no layout). */
    public boolean isVisible() {
        return dialogType != null;
    }

    private boolean handled;

    /**
     * False the first time it is asked, true after: LiveData hands the last state again to each
     * new observer, and a state should start a one-off reaction (a guide) only once.
     */
    public boolean isHandled() {
        boolean wasHandled = handled;
        handled = true;
        return wasHandled;
    }
}
