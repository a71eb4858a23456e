/*
 * Exposes a per-name key-value store to page JavaScript through bridge methods. Each call posts
 * its work to a Handler, makes sure the shared database field points at the requested store, runs
 * one operation, and answers the page by passing a callback name and a JSON string to the
 * fragment. The one store field is shared by every call and is replaced only when another name is
 * asked for. The fragment must also implement WebJsCallBack, since sendResult casts it.
 */
package com.kwai.video.support.webview

import android.os.Handler
import android.webkit.JavascriptInterface
import com.kwai.videoeditor.ui.fragment.ProtocolWebFragment
import org.json.JSONObject
import unnamed.AppContext
import unnamed.KvStore
import unnamed.WebJsCallBack

class WebStorage(private val fragment: ProtocolWebFragment) {
    private var database: KvStore? = null

    @JavascriptInterface
    fun capacity(dbName: String, callback: String) {
        postToHandler {
            openDatabase(dbName)
            // If no store is open, the result is null and buildResult leaves out the "result" key.
            sendResult(callback, database?.capacity()?.toString())
        }
    }

    @JavascriptInterface
    fun clear(dbName: String, callback: String) {
        postToHandler {
            openDatabase(dbName)
            database?.clear()
            sendResult(callback, "")
        }
    }

    @JavascriptInterface
    fun getString(dbName: String, key: String, callback: String) {
        postToHandler {
            openDatabase(dbName)
            val result = database?.getString(key)
            // A missing key comes back as an empty result with errCode "NO_KEY", so the page can
            // tell it apart from a stored empty string.
            if (result == null) {
                sendResult(callback, "", errCode = "NO_KEY")
            } else {
                sendResult(callback, result)
            }
        }
    }

    @JavascriptInterface
    fun remove(dbName: String, key: String, callback: String) {
        postToHandler {
            openDatabase(dbName)
            database?.remove(key)
            sendResult(callback, "")
        }
    }

    @JavascriptInterface
    fun set(dbName: String, key: String, value: String, callback: String) {
        postToHandler {
            openDatabase(dbName)
            database?.putString(key, value)
            sendResult(callback, "")
        }
    }

    /**
     * This is returned directly to the caller, not through a callback.
     */
    @JavascriptInterface
    fun version(): Double = 0.2

    private fun sendResult(callback: String, result: String?, errCode: String = "") {
        (fragment as WebJsCallBack).invokeCallback(callback, CallbackResultBuilder.buildResult(result, errCode))
    }

    private fun postToHandler(op: () -> Unit) {
        Handler().post(op)
    }

    // Reopens the store only when a different database name is requested
    private fun openDatabase(dbName: String) {
        if (database?.getName() != dbName) {
            // The file name gets a prefix: dbName "cart" opens store "WEB_cart".
            database = KvStore(AppContext.getContext(), "WEB_" + dbName)
        }
    }

    companion object CallbackResultBuilder {
        /**
         * buildResult("5", "") gives {"result":"5","errCode":""}. Passing a null result removes
         * the "result" key instead of writing null.
         */
        fun buildResult(result: String?, errCode: String): String {
            val resultJson = JSONObject()
            resultJson.put("result", result)
            resultJson.put("errCode", errCode)
            return resultJson.toString()
        }
    }
}
