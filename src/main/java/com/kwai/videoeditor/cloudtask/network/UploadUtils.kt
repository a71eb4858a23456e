package com.kwai.videoeditor.cloudtask.network

import android.content.Context

/** Uploads of local files for cloud effects. */
object UploadUtils {
    private var appContext: Context? = null

    /** Gives the uploader the app context it works in. */
    fun attach(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
