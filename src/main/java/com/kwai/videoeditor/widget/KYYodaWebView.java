/*
 * A YodaWebView whose constructors all chain to the three-argument one. After the superclass is
 * constructed, that constructor initializes the shared Yoda holder with this context if the holder
 * reports it still needs init.
 */
package com.kwai.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.kwai.yoda.YodaWebView;

import unnamed.YodaHolder;

public class KYYodaWebView extends YodaWebView {
    public KYYodaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (YodaHolder.Companion.getInstance().needInit()) {
            YodaHolder.Companion.getInstance().init(context);
        }
    }

    public KYYodaWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KYYodaWebView(Context context) {
        this(context, null);
    }
}
