package com.kwai.videoeditor.utils

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject

/** Builds the JSON answers sent back to web pages. */
class WebJsonBuilderUtils private constructor() {
    private val gson = Gson()

    /** {"result": value}; objects are written as JSON objects, null leaves "result" out. */
    fun buildResult(value: Any?): String {
        val json = JsonObject()
        json.add("result", gson.toJsonTree(value))
        return gson.toJson(json)
    }

    companion object {
        @JvmField
        val instance = WebJsonBuilderUtils()

        /**
         * The answer to a page's question whether an app is installed: its query parameters
         * except the callback name [callbackKey], with "result" set to [isInstalled].
         */
        @JvmStatic
        fun buildJson(isInstalled: Boolean, callbackKey: String, uri: Uri): String {
            val json = JsonObject()
            for (name in uri.queryParameterNames) {
                if (name != callbackKey) {
                    json.addProperty(name, uri.getQueryParameter(name))
                }
            }
            json.addProperty("result", isInstalled)
            return json.toString()
        }
    }
}
