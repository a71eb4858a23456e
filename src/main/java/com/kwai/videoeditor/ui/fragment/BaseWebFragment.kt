/*
 * Hosts a KYYodaWebView from fragment_webview and ties its lifecycle to the fragment's.
 * onActivityCreated configures the settings and then fills url from the saved state or the
 * arguments. onPause and onResume pause and resume the view and its timers. onSaveInstanceState
 * stores the page's current URL under "url", and onDestroyView detaches and destroys the view.
 */
package com.kwai.videoeditor.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.KYYodaWebView
import kotlinx.android.synthetic.main.fragment_webview.*
import unnamed.DeviceIdProvider

/**
 * H5加载
 */
open class BaseWebFragment: Fragment(){
    /**
     * Only restoreUrl assigns this; subclasses can read it but not set it.
     */
    var url: String? = null
        private set
    val webUrl: String?
        get() = url
    /** 当前UA */
    val userAgent: String
        get() {
            // Reads the live view, so this is valid only between onCreateView and onDestroyView.
            val webView = fg_webview!!
            return webView.settings.userAgentString + String.format(" kwaiying/%s", DeviceIdProvider.getAppVersion())
        }

    /** WebView 初始化配置  */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView() {
        val webView = fg_webview!!
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.javaScriptEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // userAgent is built from the setting current at the time, so the " kwaiying/<version>"
        // suffix is appended onto whatever string is already set.
        webView.settings.userAgentString = userAgent
        webView.settings.domStorageEnabled = true
    }

    /**
     * Saved state wins. If it is null or empty, for example on a first launch, the "url" argument
     * is used instead.
     */
    fun restoreUrl(savedInstanceState: Bundle?) {
        this.url = savedInstanceState?.getString("url")
        if (TextUtils.isEmpty(this.url)) {
            this.url = arguments?.getString("url")
        }
    }

    /**
     * The view already exists here, so configureWebView can reach fg_webview.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWebView()
        restoreUrl(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The client is cleared and the view detached from its parent before destroy is called on
        // it.
        fg_webview.webViewClient = null
        fg_web_view_parent!!.removeView(fg_webview!!)
        //在wenview所在的view中 remove WebView
        fg_webview!!.removeAllViews()

        fg_webview!!.destroy()

    }

    override fun onPause() {
        super.onPause()
        // pauseTimers is process-wide in Android, pausing JavaScript timers for all WebViews, not
        // just this one.
        fg_webview!!.pauseTimers()
        fg_webview!!.onPause()

    }

    override fun onResume() {
        super.onResume()
        fg_webview!!.resumeTimers()
        fg_webview!!.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val socialWebView: KYYodaWebView? = fg_webview
        // Saves the page the view currently shows, which may differ from url after navigation.
        outState.putString("url", socialWebView?.url)
    }
}
