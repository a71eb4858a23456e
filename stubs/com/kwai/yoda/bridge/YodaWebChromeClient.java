// Stand-in for the vendor's Yoda chrome client, which is not served: the platform WebChromeClient bound to its web view.
package com.kwai.yoda.bridge;

import android.webkit.WebChromeClient;

import com.kwai.yoda.YodaWebView;

public class YodaWebChromeClient extends WebChromeClient {
    protected final YodaWebView webView;

    public YodaWebChromeClient(YodaWebView webView) {
        this.webView = webView;
    }
}
