package com.kwai.videoeditor.activity

import android.content.Context
import android.net.Uri

/** The editor's tutorial page: the course web page named by the link's "url", shown in WebActivity. */
object EditorCourseActivity {
    @JvmStatic
    fun launch(uri: Uri, context: Context) = WebActivity.launch(uri, context)
}
