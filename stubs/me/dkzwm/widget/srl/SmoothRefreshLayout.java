// Stand-in for dkzwm SmoothRefreshLayout (me.dkzwm.widget.srl:core), which no registry serves: a plain container with no pull gestures.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;
import unnamed.RefreshListener;

/**
 * Holds the content, the header and the footer view. Without a finger to pull it never starts a refresh by itself;
 * refreshComplete() tells the header and footer that a refresh ended and resets them.
 */
public class SmoothRefreshLayout extends FrameLayout {
    private RefreshListener refreshListener;
    private IRefreshView<?> headerView;
    private IRefreshView<?> footerView;
    private boolean disableLoadMore;
    private float maxMoveRatio = 1f;
    private float ratioOfHeaderToRefresh = 1f;
    private float ratioOfFooterToRefresh = 1f;
    private float ratioToKeepHeader = 1f;
    private float ratioToKeepFooter = 1f;
    private int durationToCloseFooter = 500;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setHeaderView(IRefreshView<?> header) {
        headerView = header;
    }

    public void setFooterView(IRefreshView<?> footer) {
        footerView = footer;
    }

    public void setMaxMoveRatio(float ratio) {
        maxMoveRatio = ratio;
    }

    public void setRatioOfHeaderToRefresh(float ratio) {
        ratioOfHeaderToRefresh = ratio;
    }

    public void setRatioOfFooterToRefresh(float ratio) {
        ratioOfFooterToRefresh = ratio;
    }

    public void setRatioToKeepHeader(float ratio) {
        ratioToKeepHeader = ratio;
    }

    public void setRatioToKeepFooter(float ratio) {
        ratioToKeepFooter = ratio;
    }

    public void setDurationToCloseFooter(int duration) {
        durationToCloseFooter = duration;
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    /** Whether load-more is disabled. */
    public boolean isDisabledLoadMore() {
        return disableLoadMore;
    }

    /** Ends a refresh or load-more. */
    public void refreshComplete() {
        if (headerView != null) {
            headerView.onRefreshComplete(this, true);
            headerView.onReset(this);
        }
        if (footerView != null) {
            footerView.onRefreshComplete(this, true);
            footerView.onReset(this);
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
