/*
 * Turns the pager's swipe paging on or off through the scrollEnabled flag. While the flag is
 * false, the pager never intercepts touches, swallows them without paging, and reports that it
 * cannot scroll horizontally.
 */
package com.kwai.videoeditor.widget.customView.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so swiping stays off until setScroll(true) is called.
     */
    public boolean scrollEnabled;

    public NoScrollViewPager(Context context) {
        super(context);
    }


    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports no scroll while paging is disabled; otherwise defers to the current page position.
        return scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning true consumes the gesture while paging is disabled, so it is not handed on to
        // other views.
        return true;
    }

    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
