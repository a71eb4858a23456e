package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

/** Calls script functions of the page in a web view. */
object WebViewJsUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Calls the page's function [method] with [param] as one string argument. The call is made on
     * the main thread, as the web view requires.
     */
    @JvmStatic
    fun callJs(webView: WebView?, method: String, param: String?) {
        webView ?: return
        val script = "javascript:$method(${JSONObject.quote(param ?: "")})"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null)
        } else {
            mainHandler.post { webView.evaluateJavascript(script, null) }
        }
    }
}

/** Answers the page's [callback] with the JSON text [result]. */
fun WebView.invokeCallback(callback: String, result: String) = WebViewJsUtils.callJs(this, callback, result)

fun WebView.invokeCallback(callback: String, result: Int) = invokeCallback(callback, result.toString())
