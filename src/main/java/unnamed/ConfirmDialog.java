/*
 * Setters only store texts, listeners and a colour in fields; onCreateDialog reads them to build
 * an AlertDialog, so they must be called before the dialog is created. The agree and cancel forms
 * wrap their listener in a plain click listener that looks up the tapped button.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * A title, a message and two buttons. Buttons take either a plain click listener or an
 * agree/cancel listener that gets this dialog and the button tapped; the dialog closes on either.
 */
public class ConfirmDialog extends DialogFragment {

    public interface OnAgreeListener {
        void onAgreeClick(ConfirmDialog fragment, View view);
    }

    public interface OnCancelListener {
        void onCancelClick(ConfirmDialog fragment, View view);
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private Integer positiveColor;

    /** iconRes 0 means no icon. */
    public void setTitleAndMessage(String title, int iconRes, String message) {
        this.title = title;
        this.message = message;
    }

    public void setTexts(String title, int iconRes, String message) {
        setTitleAndMessage(title, iconRes, message);
    }

    public void addNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    /**
     * The colour is kept as an Integer so that null means no colour was set.
     */
    public void addPositiveButton(String text, DialogInterface.OnClickListener listener, int color) {
        positiveText = text;
        positiveListener = listener;
        positiveColor = color;
    }

    /**
     * A null listener still gives a button, which only closes the dialog.
     */
    public void setCancel(String text, OnCancelListener listener) {
        addNegativeButton(text, (dialog, which) -> {
            if (listener != null) {
                listener.onCancelClick(this, buttonOf(dialog, which));
            }
        });
    }

    /**
     * Unlike addPositiveButton, this leaves any earlier positive colour in place.
     */
    public void setAgree(String text, OnAgreeListener listener) {
        positiveText = text;
        positiveListener = (dialog, which) -> {
            if (listener != null) {
                listener.onAgreeClick(this, buttonOf(dialog, which));
            }
        };
    }

    /**
     * The view is null when the dialog is not an AlertDialog.
     */
    private static View buttonOf(DialogInterface dialog, int which) {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Title and message are left off when not set.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // A button is added only when its text is set; a listener without text is dropped.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        if (positiveColor != null) {
            // AlertDialog creates its buttons only when shown, so the colour is set in the show
            // listener.
            dialog.setOnShowListener(d -> {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The guard skips the colour when there is no positive button.
                if (button != null) {
                    button.setTextColor(positiveColor);
                }
            });
        }
        return dialog;
    }
}
