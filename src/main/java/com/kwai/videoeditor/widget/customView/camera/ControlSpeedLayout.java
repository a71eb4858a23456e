/*
 * Lets the camera user pick one of five recording speeds, shown by a dot and a selected label.
 * SPEEDS and LABELS are parallel arrays indexed like the five point and text views; a tap on a
 * label goes through select, which updates selectedIndex, redraws the selection and notifies the
 * listener.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kwai.videoeditor.R;

/** The camera's recording speed picker: five speeds from slowest to fastest, one of them chosen. */
public class ControlSpeedLayout extends FrameLayout {
    /**
     * Index 2, the default in selectedIndex, is normal speed; the first entry is one third,
     * labelled 0.3x.
     */
    public static final float[] SPEEDS = {1f / 3, 0.5f, 1f, 2f, 3f};
    private static final String[] LABELS = {"0.3x", "0.5x", "1x", "2x", "3x"};

    public interface OnSpeedChangeListener {
        void onSpeedChanged(float speed);
    }

    public View mSpeedPoint1;
    public View mSpeedPoint2;
    public View mSpeedPoint3;
    public View mSpeedPoint4;
    public View mSpeedPoint5;
    public View mIndicator;
    public TextView mSpeedTextView1;
    public TextView mSpeedTextView2;
    public TextView mSpeedTextView3;
    public TextView mSpeedTextView4;
    public TextView mSpeedTextView5;

    /**
     * Starts at 2, so a new picker shows 1x without calling the listener.
     */
    private int selectedIndex = 2;
    private OnSpeedChangeListener listener;

    public ControlSpeedLayout(Context context) {
        this(context, null);
    }

    public ControlSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_control_speed, this, true);
        ButterKnife.bind(this);
        TextView[] texts = texts();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            texts[i].setText(LABELS[i]);
            // index is copied into a final local so each lambda keeps its own position.
            texts[i].setOnClickListener(v -> select(index));
        }
        showSelection();
    }

    private TextView[] texts() {
        return new TextView[] {mSpeedTextView1, mSpeedTextView2, mSpeedTextView3, mSpeedTextView4, mSpeedTextView5};
    }

    private View[] points() {
        return new View[] {mSpeedPoint1, mSpeedPoint2, mSpeedPoint3, mSpeedPoint4, mSpeedPoint5};
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.listener = listener;
    }

    public float getSpeed() {
        return SPEEDS[selectedIndex];
    }

    /** Chooses the speed at [index] (0 slowest .. 4 fastest) and tells the listener. */
    public void select(int index) {
        // Out-of-range indexes and the current index return early, so the listener hears only real
        // changes.
        if (index < 0 || index >= SPEEDS.length || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        showSelection();
        if (listener != null) {
            listener.onSpeedChanged(SPEEDS[index]);
        }
    }

    private void showSelection() {
        View[] points = points();
        TextView[] texts = texts();
        for (int i = 0; i < points.length; i++) {
            // A missing point view is skipped; the others get VISIBLE or INVISIBLE, and INVISIBLE
            // keeps the row's spacing.
            if (points[i] != null) {
                points[i].setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            }
            texts[i].setSelected(i == selectedIndex);
        }
    }
}
