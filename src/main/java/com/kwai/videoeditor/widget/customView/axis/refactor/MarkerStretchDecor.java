/*
 * Decor view drawn around a marker, with a slider on each side. Dragging a slider reports stretch
 * start, touch moves, auto-scroll moves and finish to the stretch listener, together with the
 * side. The decor's bounds follow the marker, widened by the sliders. Only one side can drag at a
 * time: canStart sets leftDragging or rightDragging, release clears it, and each side refuses to
 * start while the other's flag is set.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;

import unnamed.DelegateTouchListener;
import unnamed.MarkerDecorView;
import unnamed.MarkerPositioner;
import unnamed.StretchTouchCallback;

public class MarkerStretchDecor extends MarkerDecorView {
    public Rect bounds = new Rect();
    @BindView(R.id.slide_left)
    public View leftSlider;
    @BindView(R.id.slide_right)
    public View rightSlider;
    public boolean leftDragging;
    public boolean rightDragging;
    public int leftPadding;
    public int rightPadding;

    public MarkerStretchDecor(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(@NonNull Context context) {
        View inflate = View.inflate(context, R.layout.widget_marker_decor_view_stretch, null);
        ButterKnife.bind(this, inflate);
        // Each slider overlaps the marker by 2px, and the rest of its width becomes padding
        // outside the marker; e.g. a 24px slider gives 22.
        this.leftPadding = leftSlider.getLayoutParams().width - 2;
        this.rightPadding = rightSlider.getLayoutParams().width - 2;
        leftSlider.setOnTouchListener(new DelegateTouchListener(MarkerStretchDecor.this.createSliderListener(true)));
        rightSlider.setOnTouchListener(new DelegateTouchListener(MarkerStretchDecor.this.createSliderListener(false)));
        return inflate;
    }

    @Override
    public void updateBounds() {
        // Copies the marker's bounds and widens them by both paddings: a marker at 100..300 with
        // 22px paddings gives decor bounds 78..322.
        MarkerPositioner.getBounds(getMarkerView(), MarkerStretchDecor.this.bounds);
        MarkerStretchDecor.this.bounds.left -= MarkerStretchDecor.this.leftPadding;
        MarkerStretchDecor.this.bounds.right += MarkerStretchDecor.this.rightPadding;
        MarkerPositioner.setBounds(this, MarkerStretchDecor.this.bounds);
    }


    public final StretchTouchCallback createSliderListener(boolean isLeft) {
        return new StretchTouchCallback() {
            @Override
            public boolean canStart() {
                // Sets this side's flag even when it refuses, and returns false if the other side
                // already holds the drag.
                if (isLeft) {
                    MarkerStretchDecor.this.leftDragging = true;
                    return !MarkerStretchDecor.this.rightDragging;
                }
                MarkerStretchDecor.this.rightDragging = true;
                return !MarkerStretchDecor.this.leftDragging;
            }

            @Override
            public void onAutoScrollMove(float dx, float dy) {
                MarkerStretchDecor.this.getStretchListener().onStretchByScroll(MarkerStretchDecor.this, isLeft, dx);
            }

            @Override
            public int getScrollDistance() {
                // 0 when the listener has no edge scroller, so no auto-scroll distance applies.
                return MarkerStretchDecor.this.getStretchListener().getEdgeScroller() != null ? MarkerStretchDecor.this.getStretchListener().getEdgeScroller().getScrollDistance() : 0;
            }

            @Override
            public void onTouchMove(float dx, float dy) {
                MarkerStretchDecor.this.getStretchListener().onStretchByTouch(MarkerStretchDecor.this, isLeft, dx);
            }

            @Override
            public boolean onTouchStart() {
                MarkerStretchDecor.this.getStretchListener().onStretchStart(MarkerStretchDecor.this, isLeft);
                return true;
            }

            @Override
            public void onTouchRelease() {
                // Release clears only this side's flag, so the other side's drag stays exclusive.
                if (isLeft) {
                    MarkerStretchDecor.this.leftDragging = false;
                } else {
                    MarkerStretchDecor.this.rightDragging = false;
                }
            }

            @Override
            public void onTouchFinish() {
                MarkerStretchDecor.this.getStretchListener().onStretchFinish(MarkerStretchDecor.this);
            }

            @Override
            public boolean handleEdgeScroll(MotionEvent motionEvent, boolean moving) {
                if (MarkerStretchDecor.this.getStretchListener().getEdgeScroller() != null) {
                    // Hands raw screen coordinates to the edge scroller; returns false when there
                    // is none.
                    return MarkerStretchDecor.this.getStretchListener().getEdgeScroller().handleEdgeScroll(MarkerStretchDecor.this, moving, motionEvent.getRawX(), motionEvent.getRawY());
                }
                return false;
            }
        };
    }
}
