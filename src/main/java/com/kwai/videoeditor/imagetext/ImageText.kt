/*
 * Keeps one shared TextLoader that lays out image-and-text content and exposes each result as an
 * RxJava Observable of a parsed Response. Call getInstance first, then request; later refresh
 * calls reuse the stored path to send only new text when the path is unchanged, and release
 * destroys the loader. Text lists travel to the loader as Gson JSON, and loader errors reach the
 * registered error listeners, not the stream.
 */
package com.kwai.videoeditor.imagetext

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import unnamed.JsErrorListener as ErrorListener
import unnamed.ResponseListener
import unnamed.TextLoader

class ImageText private constructor(private val context: Context) {
    /**
     * Last requested path; refresh compares against it to choose between an update and a full
     * load.
     */
    private var path: String = ""
    private var textLoader: TextLoader? = TextLoader(context)
    private val listErrorListener: ArrayList<ErrorListener> by lazy { ArrayList<ErrorListener>() }

    companion object {
        @Volatile
        private var instance: ImageText? = null

        fun getInstance(context: Context): ImageText {
            if (instance == null) {
                synchronized(ImageText::class) {
                    if (instance == null) {
                        // The application context is kept so the long-lived singleton does not
                        // hold an Activity.
                        instance = ImageText(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun release() {
            // Destroys the loader before clearing instance, so the next getInstance builds a fresh
            // one.
            instance?.textLoader?.destroy()
            instance = null
        }
    }

    fun request(path: String, text: List<TextModel>?): Observable<Response> {
        this.path = path
        return loadImageText(path, text)
    }

    fun cropBitmap(response: Response): Bitmap? {
        val left = response.imageLeft
        val top = response.imageTop
        if (left != null && top != null) {
            // Offsets arrive in dp; e.g. imageLeft 10 at density 2 becomes leftPx 20, matching the
            // pixel sizes from Response.
            val density = context.resources.displayMetrics.density
            val leftPx = left * density
            val topPx = top * density
            val imageWidth = response.getImageWidth(context)
            val imageHeight = response.getImageHeight(context)
            return textLoader?.cropBitmap(leftPx, topPx, imageWidth, imageHeight)
        }
        return null
    }

    fun refresh(path: String, text: List<TextModel>?): Observable<Response> {
        // Example: after request("a", list), refresh("a", newList) only updates the text; a
        // different path or null text triggers a full load.
        return if (text != null && this.path == path) {
            this.path = path
            updateModel(text)
        } else {
            this.path = path
            loadImageText(path, text)
        }
    }

    private fun loadImageText(path: String, text: List<TextModel>?): Observable<Response> {
        val data = createGson().toJson(text)
        return Observable.create(ObservableOnSubscribe {
            // The body runs again for every subscriber; text is passed as null rather than data,
            // since Gson turns a null list into the string "null".
            textLoader?.loadText(
                    path, if (text == null) null else data,
                    object : ResponseListener {
                        override fun onResponse(response: String) {
                            it.onNext(parseResponse(response))
                        }

                        override fun onResponseError(response: String) {
                            for (errorListener in listErrorListener) {
                                errorListener.onError(response)
                            }

                        }

                    })
        })
    }

    private fun updateModel(text: List<TextModel>): Observable<Response> {
        val data = createGson().toJson(text)
        return Observable.create(ObservableOnSubscribe {
            textLoader?.updateText(data, object : ResponseListener {
                override fun onResponse(response: String) {
                    it.onNext(parseResponse(response))
                }

                override fun onResponseError(response: String) {
                    for (errorListener in listErrorListener) {
                        errorListener.onError(response)
                    }
                }
            })
        })
    }

    private fun parseResponse(response: String): Response {
        //解析数据
        return createGson().fromJson<Response>(response, Response::class.java)
    }

    /**
     * IDENTITY keeps JSON keys equal to the Kotlin field names, e.g. imageLeft, when both writing
     * and parsing.
     */
    private fun createGson() = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create() //命名策略

    /**
     * Listeners stay registered for this instance until removed; each one gets every load and
     * update error.
     */
    fun addErrorListener(listener: ErrorListener) {
        listErrorListener.add(listener)
    }

    fun removeErrorListener(listener: ErrorListener) {
        listErrorListener.remove(listener)
    }
}
