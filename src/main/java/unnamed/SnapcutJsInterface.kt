package unnamed

import android.webkit.JavascriptInterface

/**
 * The "snapcut" object of the app's pages: snapcut.call(method, param) hands the call to the page
 * host, which runs it on the main thread.
 */
class SnapcutJsInterface(private val host: WebJsCallBack) {
    @JavascriptInterface
    fun call(method: String?, param: String?) {
        host.onJsCall(method ?: return, param ?: "")
    }
}
