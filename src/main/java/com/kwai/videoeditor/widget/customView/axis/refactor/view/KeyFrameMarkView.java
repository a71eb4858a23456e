package com.kwai.videoeditor.widget.customView.axis.refactor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The mark of one key frame on a marker: its time (ms into the source) and whether it is the key
 * frame under the cursor.
 */
public class KeyFrameMarkView extends FrameLayout {
    private Double data = 0.0;
    private boolean markSelected;

    public KeyFrameMarkView(@NonNull Context context) {
        super(context);
    }

    public KeyFrameMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static KeyFrameMarkView create(Context context, int layoutId, Double time) {
        KeyFrameMarkView view = (KeyFrameMarkView) View.inflate(context, layoutId, null);
        view.data = time;
        return view;
    }

    public Double getData() {
        return data;
    }

    public boolean isMarkSelected() {
        return markSelected;
    }

    public void setMarkSelected(boolean selected) {
        markSelected = selected;
        setSelected(selected);
    }
}
