/*
 * Applies one fixed set of WebView settings: scripts and DOM storage on, media that plays without
 * a tap, file access off, and pages laid out to the screen width.
 */
package unnamed

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

/** The settings every app web page runs with. */
object WebViewConfigurator {
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun configure(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        // Compatibility mode lets a secure page load some insecure content, such as images, as
        // browsers commonly do.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.allowFileAccess = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }
}
