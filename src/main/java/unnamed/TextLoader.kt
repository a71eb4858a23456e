package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * Lays out cover text in an off-screen page: the cover's HTML page at a path is loaded, given the
 * texts as JSON through `updateText(...)`, and answers through the `textLoader` bridge with the
 * laid-out texts and where the image sits (or an error). [cropBitmap] cuts that image from the
 * drawn page.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
class TextLoader(context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val webView = WebView(context)
    private var listener: ResponseListener? = null
    private var pendingData: String? = null

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.addJavascriptInterface(Bridge(), BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pendingData?.let { sendText(it) }
                pendingData = null
            }
        }
    }

    /** Loads the page at [path]; once loaded it gets [data] when there is any. */
    fun loadText(path: String, data: String?, listener: ResponseListener) {
        this.listener = listener
        pendingData = data
        webView.loadUrl(if (path.contains("://")) path else "file://$path")
    }

    /** Gives the loaded page new texts. */
    fun updateText(data: String, listener: ResponseListener) {
        this.listener = listener
        sendText(data)
    }

    /** The part of the drawn page at [left], [top] (pixels) of the given size, or null when empty. */
    fun cropBitmap(left: Float, top: Float, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0 || webView.width <= 0 || webView.height <= 0) return null
        val page = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        webView.draw(Canvas(page))
        val x = left.toInt().coerceIn(0, page.width - 1)
        val y = top.toInt().coerceIn(0, page.height - 1)
        return Bitmap.createBitmap(page, x, y, minOf(width, page.width - x), minOf(height, page.height - y))
    }

    fun destroy() {
        listener = null
        webView.destroy()
    }

    private fun sendText(data: String) {
        webView.evaluateJavascript("updateText(${JSONObject.quote(data)})", null)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onResponse(response: String) {
            mainHandler.post { listener?.onResponse(response) }
        }

        @JavascriptInterface
        fun onError(message: String) {
            mainHandler.post { listener?.onResponseError(message) }
        }
    }

    companion object {
        private const val BRIDGE_NAME = "textLoader"
    }
}
