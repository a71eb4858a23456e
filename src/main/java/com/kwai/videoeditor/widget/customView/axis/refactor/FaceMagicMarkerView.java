/*
 * Face-magic marker whose body view changes alpha and animates its height between the face-magic
 * height and a shorter second height. Each state method first cancels a running animator, so only
 * one height animation drives the body at a time. setData must run before any state method, since
 * it looks up the body view.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import unnamed.AnimationHelper;
import unnamed.TimelineMetrics;

public class FaceMagicMarkerView extends MarkerView<TimeLineData.FaceMagicSegment> {
    public View bodyView;
    public ValueAnimator animator = null;
    public Integer themeColor = null;

    /**
     * Full state: opaque body at the face-magic height; it animates only when the current height
     * differs.
     */
    public void expand() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.bodyView.setAlpha(1.0f);
        int h = this.bodyView.getLayoutParams().height;
        if (h != TimelineMetrics.markerFacemagicHeight) {
            this.animator = AnimationHelper.INSTANCE.animateHeight(this.bodyView, h, TimelineMetrics.markerFacemagicHeight, 200);
        }
    }

    /**
     * Collapsed state: body dimmed to 0.2 alpha and shrunk to the second marker height.
     */
    public void collapse() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.bodyView.setAlpha(0.2f);
        int h = this.bodyView.getLayoutParams().height;
        if (h != TimelineMetrics.secondMarkerHeight) {
            this.animator = AnimationHelper.INSTANCE.animateHeight(this.bodyView, h, TimelineMetrics.secondMarkerHeight, 200);
        }
    }

    public FaceMagicMarkerView(@NonNull Context context) {
        super(context);
    }

    public FaceMagicMarkerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FaceMagicMarkerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FaceMagicMarkerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(TimeLineData.FaceMagicSegment segment) {
        super.setData(segment);
        this.bodyView = findViewById(R.id.body);
        // Stores a color resource id, not a resolved color value.
        this.themeColor = R.color.marker_face_magic;
    }

    /**
     * Dimmed like collapse, but it keeps or restores the full face-magic height.
     */
    public void dimToDefault() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.bodyView.setAlpha(0.2f);
        int h = this.bodyView.getLayoutParams().height;
        if (h != TimelineMetrics.markerFacemagicHeight) {
            this.animator = AnimationHelper.INSTANCE.animateHeight(this.bodyView, h, TimelineMetrics.markerFacemagicHeight, 200);
        }
    }

    public Integer getThemeColor() {
        return this.themeColor;
    }

    public static FaceMagicMarkerView createMarkerView(Context context, int layoutId, TimeLineData.FaceMagicSegment segment) {
        // The layout's root must be a FaceMagicMarkerView or the cast fails; it is inflated
        // without a parent.
        FaceMagicMarkerView faceMagicMarkerView = (FaceMagicMarkerView) View.inflate(context, layoutId, null);
        faceMagicMarkerView.setData(segment);
        return faceMagicMarkerView;
    }

    /**
     * Unlike collapse, it keeps full opacity and always animates from the full height, even when
     * the body is already shorter.
     */
    public void animateToCollapsed() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.bodyView.setAlpha(1.0f);
        this.animator = AnimationHelper.INSTANCE.animateHeight(this.bodyView, TimelineMetrics.markerFacemagicHeight, TimelineMetrics.secondMarkerHeight, 200);
    }
}
