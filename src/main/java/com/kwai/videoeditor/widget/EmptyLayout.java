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
 * Full-screen state over a page's content: loading, empty, or a load error that can be retried.
 */
public class EmptyLayout extends FrameLayout {
    public static final int STATUS_LOADING = 1001;
    public static final int STATUS_EMPTY = 1002;
    public static final int STATUS_ERROR = 1003;

    public FrameLayout mEmptyLayout;
    public TextView mEmptyMessage;
    public int status;
    public RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_state, this, true);
        ButterKnife.bind(this);
    }

    public void setEmptyStatus(int status) {
        this.status = status;
        setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        if (status == STATUS_ERROR) {
            mEmptyMessage.setText(R.string.all_retry);
        } else if (status == STATUS_LOADING) {
            mEmptyMessage.setText(R.string.all_loading);
        } else {
            mEmptyMessage.setText("");
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void hide() {
        mEmptyLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    public void onClick() {
        // Only an error state can be retried; the state is dropped before the listener reloads.
        if (status == STATUS_ERROR && retryListener != null) {
            hide();
            retryListener.onRetry();
        }
    }
}
