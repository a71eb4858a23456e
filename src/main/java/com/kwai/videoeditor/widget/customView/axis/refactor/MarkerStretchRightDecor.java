/*
 * Decor for a marker whose left slider drags the whole marker and whose right slider stretches its
 * right edge. Each slider gets its own StretchTouchCallback, which forwards touch and auto-scroll
 * deltas to the stretch listener as move events for the left slider and stretch events for the
 * right one. The bounds are the marker's bounds widened by both slider paddings, recomputed in
 * updateBounds.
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

import unnamed.MarkerDecorView;
import unnamed.MarkerPositioner;
import unnamed.StretchTouchCallback;

public class MarkerStretchRightDecor extends MarkerDecorView {
    public Rect bounds = new Rect();
    @BindView(R.id.slide_left)
    public View leftSlider;
    @BindView(R.id.slide_right)
    public View rightSlider;
    public StretchTouchCallback leftSliderListener;
    public int leftPadding;
    public int rightPadding;

    @Override
    public View createContentView(@NonNull Context context) {
        View inflate = View.inflate(context, R.layout.widget_marker_decor_view_stretch_right, null);
        ButterKnife.bind(this, inflate);
        // Padding is the slider width minus 2, so each slider overlaps the marker by 2px.
        this.leftPadding = leftSlider.getLayoutParams().width - 2;
        this.rightPadding = rightSlider.getLayoutParams().width - 2;
        // The right slider uses the callback directly as its touch listener, with isLeft false, so
        // its events report as right-side stretches.
        rightSlider.setOnTouchListener(createRightSliderListener(false));
        // The left slider's callback is kept in a field as well as set on the slider.
        this.leftSliderListener = createLeftSliderListener();
        leftSlider.setOnTouchListener(this.leftSliderListener);
        return inflate;
    }

    @Override
    public void updateBounds() {
        MarkerPositioner.getBounds(getMarkerView(), MarkerStretchRightDecor.this.bounds);
        // Example: marker bounds 100..300 and 24px sliders give paddings of 22 and decor bounds
        // 78..322.
        MarkerStretchRightDecor.this.bounds.left -= MarkerStretchRightDecor.this.leftPadding;
        MarkerStretchRightDecor.this.bounds.right += MarkerStretchRightDecor.this.rightPadding;
        MarkerPositioner.setBounds(this, MarkerStretchRightDecor.this.bounds);
    }

    /**
     * Moves the marker as a whole: touch and scroll deltas go to onMoveByTouch and onMoveByScroll,
     * between onMoveStart and onMoveFinish.
     */
    public final StretchTouchCallback createLeftSliderListener() {
        return new StretchTouchCallback() {
            @Override
            public void onTouchMove(float dx, float dy) {
                MarkerStretchRightDecor.this.getStretchListener().onMoveByTouch(MarkerStretchRightDecor.this, dx);
            }

            @Override
            public void onAutoScrollMove(float dx, float dy) {
                MarkerStretchRightDecor.this.getStretchListener().onMoveByScroll(MarkerStretchRightDecor.this, dx);
            }

            @Override
            public void onTouchFinish() {
                MarkerStretchRightDecor.this.getStretchListener().onMoveFinish(MarkerStretchRightDecor.this);
            }

            @Override
            public boolean onTouchStart() {
                MarkerStretchRightDecor.this.getStretchListener().onMoveStart(MarkerStretchRightDecor.this);
                return true;
            }

            @Override
            public boolean canStart() {
                // Always true: there is no drag lock, so either slider can start on its own.
                return true;
            }

            @Override
            public int getScrollDistance() {
                // 0 when the listener has no edge scroller, so no auto-scroll distance applies.
                return MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller() != null ? MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller().getScrollDistance() : 0;
            }

            @Override
            public boolean handleEdgeScroll(MotionEvent motionEvent, boolean moving) {
                if (MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller() != null) {
                    return MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller().handleEdgeScroll(MarkerStretchRightDecor.this, moving, motionEvent.getRawX(), motionEvent.getRawY());
                }
                return false;
            }
        };
    }

    /**
     * isLeft is passed through unchanged to every stretch call the listener receives.
     */
    public final View.OnTouchListener createRightSliderListener(boolean isLeft) {
        return new StretchTouchCallback() {
            @Override
            public void onTouchMove(float dx, float dy) {
                MarkerStretchRightDecor.this.getStretchListener().onStretchByTouch(MarkerStretchRightDecor.this, isLeft, dx);
            }

            @Override
            public void onAutoScrollMove(float dx, float dy) {
                MarkerStretchRightDecor.this.getStretchListener().onStretchByScroll(MarkerStretchRightDecor.this, isLeft, dx);
            }

            @Override
            public void onTouchFinish() {
                MarkerStretchRightDecor.this.getStretchListener().onStretchFinish(MarkerStretchRightDecor.this);
            }

            @Override
            public boolean onTouchStart() {
                MarkerStretchRightDecor.this.getStretchListener().onStretchStart(MarkerStretchRightDecor.this, isLeft);
                return true;
            }

            @Override
            public boolean canStart() {
                // Always true: no drag lock is kept between the two sliders.
                return true;
            }

            @Override
            public int getScrollDistance() {
                return MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller() != null ? MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller().getScrollDistance() : 0;
            }

            @Override
            public boolean handleEdgeScroll(MotionEvent motionEvent, boolean moving) {
                if (MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller() != null) {
                    // Hands raw screen coordinates to the edge scroller; returns false when there
                    // is none.
                    return MarkerStretchRightDecor.this.getStretchListener().getEdgeScroller().handleEdgeScroll(MarkerStretchRightDecor.this, moving, motionEvent.getRawX(), motionEvent.getRawY());
                }
                return false;
            }
        };
    }

    protected MarkerStretchRightDecor() {
        super(null);
    }
}
