/*
 * Drives a camera shutter button made of a round progress ring, a morphing inner shape and a
 * waiting icon. After inflation it looks up its child views and pixel sizes and colors. The photo
 * or video mode then sets the idle shape and color. Starting a recording turns the inner shape
 * into the stop shape, and segment times are turned into ring progress. Every shape change goes
 * through morphTo, which also swaps the waiting icon back to the inner shape.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.kwai.videoeditor.R;

import unnamed.Logger2;

public class CameraCenterButton extends FrameLayout {
    public RoundProgressView progressView;
    public MorphingView innerOval;
    public View waitingIcon;

    public int baseSize;
    public int recordingSize;

    public int maxSize;
    public int recordingRadius;

    public int whiteColor;
    public int recordColor;
    public int recordColorDim;

    public int animationDuration = 200;

    /**
     * Length of a full recording in the same time unit as the values passed to timeToProgress; a
     * full ring equals this time.
     */
    public int captureDuration = 300000;

    /**
     * Stays null until setVideoMode runs, so updateStyle does nothing before a mode is chosen.
     */
    public Boolean videoMode = null;

    public CameraCenterButton(Context context) {
        super(context);
    }

    public CameraCenterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraCenterButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Multiplies before dividing, in long, so small times are not truncated to zero; with max 100
     * and captureDuration 300000, a time of 150000 gives 50. Times past captureDuration give
     * values above max.
     */
    public final int timeToProgress(long time) {
        return (int) (time * progressView.getMax() / captureDuration);
    }

    public void toggleRecording() {
        if (progressView.isRunning()) {
            stopRecording();
        } else {
            // The running state is checked again because start may leave the ring stopped, and the
            // stop shape should only show for a real recording.
            progressView.start();

            if (progressView.isRunning()) {
                showStopState();
            }
        }
    }

    /**
     * Must run before any other method, since they all use these views and values; a view missing
     * from the layout leaves its field null.
     */
    public final void bindViews() {
        progressView = findViewById(R.id.progress);
        innerOval = findViewById(R.id.inner_oval);
        waitingIcon = findViewById(R.id.icon_waiting);

        baseSize = getResources().getDimensionPixelSize(R.dimen.dp_50);
        recordingSize = getResources().getDimensionPixelSize(R.dimen.dp_23);

        maxSize = getResources().getDimensionPixelSize(R.dimen.dp_80);
        recordingRadius = getResources().getDimensionPixelSize(R.dimen.dp_6);

        whiteColor = getResources().getColor(R.color.white);
        recordColor = getResources().getColor(R.color.camera_record_btn_color);
        recordColorDim = getResources().getColor(R.color.camera_record_btn_color_80);
    }


    public final void updateStyle() {
        if (videoMode == null) {
            return;
        }

        // Here maxSize goes in as the corner radius and baseSize as the size, per morphTo's
        // argument order.
        if (videoMode) {
            morphTo(maxSize, baseSize, recordColor, animationDuration);
        } else {
            morphTo(maxSize, baseSize, whiteColor, animationDuration);
        }
    }

    public void fillProgress() {
        progressView.setProgress(progressView.getMax());
    }

    public void resetStyle() {
        updateStyle();
    }

    public void showStopState() {
        morphTo(recordingRadius, recordingSize, recordColor, animationDuration);
    }


    public void showWaiting() {
        innerOval.setVisibility(INVISIBLE);
        waitingIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Non-positive values are ignored, which keeps the divisor in timeToProgress above zero.
     */
    public void setCaptureDuration(int duration) {
        if (duration > 0) {
            this.captureDuration = duration;
        }
    }

    public void setEndSegment(long segmentTime) {
            int mCurrentProgress = timeToProgress(segmentTime);

            progressView.setProgress(mCurrentProgress);
            Logger2.log("@@", "@@mCurrentProgress:" + mCurrentProgress);
            // The progress is set first so the segment is closed at this position.
            progressView.endSegment();
    }

    public void setSegTimeUpdate(long segTime) {
        int mCurrentProgress = timeToProgress(segTime);
        progressView.setProgress(mCurrentProgress);
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        if (videoMode) {
            // Duration 0 applies the idle style at once instead of animating.
            morphTo(maxSize, baseSize, recordColor, 0);
        } else {
            morphTo(maxSize, baseSize, whiteColor, 0);
        }
    }

    public void stopRecording() {
        progressView.stop();

        updateStyle();
    }

    /**
     * The first argument becomes the corner radius and the second the width and height. The shape
     * is made visible and the waiting icon hidden, which undoes showWaiting.
     */
    public final void morphTo(int widthAndHeight, int cornerRadius, int color, int duration) {
        innerOval.setVisibility(VISIBLE);
        waitingIcon.setVisibility(INVISIBLE);

        MorphingView.MorphParams d = MorphingView.MorphParams.create();

        d.setDuration(duration);

        d.setCornerRadius(widthAndHeight);

        d.setWidth(cornerRadius);
        d.setHeight(cornerRadius);

        // The secondary color is the dimmed record color, or white otherwise
        d.setColor(color);
        if (color == recordColor) {
            d.setSecondaryColor(recordColorDim);
        } else {
            d.setSecondaryColor(whiteColor);
        }

        innerOval.morph(d);
    }
}
