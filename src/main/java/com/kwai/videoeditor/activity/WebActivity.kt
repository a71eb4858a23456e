package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows one web page. It is started with the page address, or with an app link whose "url"
 * parameter holds it (kwaiying://web?url=...).
 */
class WebActivity : Activity() {
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = pageUrl(intent.data)
        if (url == null) {
            finish()
            return
        }
        webView = WebView(this).also {
            it.webViewClient = WebViewClient()
            setContentView(it)
            it.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        fun pageUrl(data: Uri?): String? = when {
            data == null -> null
            data.scheme == "http" || data.scheme == "https" -> data.toString()
            else -> data.getQueryParameter("url")
        }

        @JvmStatic
        fun launch(data: Uri?, context: Context) {
            val intent = Intent(context, WebActivity::class.java).setData(data)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(uri: Uri, activity: Activity) = launch(uri, activity)

        @JvmStatic
        fun startWithUri(uri: Uri, activity: Activity) = start(uri, activity)
    }
}
