package com.kwai.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kwai.videoeditor.R;

/**
 * A dialog's state over its content: nothing while the content shows, a loading note, or a load
 * error that a tap retries.
 */
public class DialogDefaultErrorLayout extends FrameLayout {
    public static final int STATUS_NORMAL = 1001;
    public static final int STATUS_LOADING = 1002;
    public static final int STATUS_ERROR = 1003;

    public TextView mClickRefreshText;
    public View mClickRefreshLayout;
    public View mLoadingLayout;
    public TextView mLoadingText;

    private int status = STATUS_NORMAL;
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    public DialogDefaultErrorLayout(Context context) {
        this(context, null);
    }

    public DialogDefaultErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_default_error, this, true);
        ButterKnife.bind(this);
    }

    /** Starts in the loading state when [loading], else shows nothing over the content. */
    public void setup(boolean loading) {
        setStatus(loading ? STATUS_LOADING : STATUS_NORMAL);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        mLoadingLayout.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        mClickRefreshLayout.setVisibility(status == STATUS_ERROR ? View.VISIBLE : View.GONE);
        setVisibility(status == STATUS_NORMAL ? View.GONE : View.VISIBLE);
    }

    public void onClickRefresh() {
        if (status == STATUS_ERROR && retryListener != null) {
            retryListener.onRetry();
        }
    }
}
