// Stand-in for the vendor's Yoda web container view, which is not served: a plain WebView that keeps the page's launch model.
package com.kwai.yoda;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.kwai.yoda.model.LaunchModel;

public class YodaWebView extends WebView {
    private LaunchModel launchModel;

    public YodaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LaunchModel getLaunchModel() {
        return launchModel;
    }

    public void setLaunchModel(LaunchModel launchModel) {
        this.launchModel = launchModel;
    }
}
