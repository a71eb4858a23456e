/*
 * Stacks a TextView tip above a platform SeekBar and keeps the tip showing the current progress.
 * The text comes from valueFormat, or the plain number when none is set. An internal listener
 * refreshes the tip on every progress change and forwards each event to the caller's seekListener.
 * The setters that change progress, max or format refresh the tip themselves.
 */
package com.kwai.videoeditor.widget.customView.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a tip above it that shows the current value, formatted by the caller
 * (by default the progress itself).
 */
public class FloatTipsSeekbar extends LinearLayout {

    public interface ValueFormat {
        /**
         * This receives the raw integer progress and returns the tip text.
         */
        String format(int progress);
    }

    private final TextView tipsView;
    private final SeekBar seekBar;
    private ValueFormat valueFormat;
    /**
     * This is the caller's listener. It receives every SeekBar event after the tip is updated.
     */
    private SeekBar.OnSeekBarChangeListener seekListener;

    public FloatTipsSeekbar(Context context) {
        this(context, null);
    }

    public FloatTipsSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        seekBar = new SeekBar(context);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The tip is updated before the caller hears the change, so the caller sees
                // matching text.
                updateTips();
                if (seekListener != null) {
                    seekListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(bar);
                }
                // The tip is refreshed again after the caller's stop handler runs.
                updateTips();
            }
        });
        // The tip shows the starting progress, "0" by default, before any interaction.
        updateTips();
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        // A later call replaces the previous listener, and null stops forwarding.
        seekListener = listener;
    }

    public void setValueFormat(ValueFormat format) {
        valueFormat = format;
        updateTips();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // SeekBar.setProgress also reaches seekListener, with fromUser false, when the value
        // changes. This refresh covers the case where it does not.
        updateTips();
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        // SeekBar lowers the progress when it exceeds the new max, so the tip is refreshed.
        updateTips();
    }

    private void updateTips() {
        int progress = seekBar.getProgress();
        // With no format set, a progress of 42 shows as "42".
        tipsView.setText(valueFormat != null ? valueFormat.format(progress) : String.valueOf(progress));
    }
}
