// Stand-in for Jake Wharton's ViewPagerIndicator library, which is served only as an apklib: a row of short lines, the current page's bright.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one bar per adapter page in fixed colours, ignoring the styled attributes the library
 * reads.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected.setColor(0xFFFFFFFF);
        unselected.setColor(0x66FFFFFF);
    }

    /**
     * The library throws IllegalStateException for a pager without an adapter; this stub accepts
     * it.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float lineWidth = getWidth() / (float) (count * 2);
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        for (int i = 0; i < count; i++) {
            float left = lineWidth / 2 + i * lineWidth * 2;
            canvas.drawRect(left, top, left + lineWidth, bottom, i == currentPage ? selected : unselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
