package unnamed

import android.webkit.WebView
import android.webkit.WebViewClient

/** The app's web view client: pages load inside the [webView] it was made for. */
open class BaseWebViewClient(val webView: WebView) : WebViewClient()
