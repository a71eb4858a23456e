package com.kwai.videoeditor.activity

import android.content.Context
import android.net.Uri
import com.kwai.videoeditor.ui.fragment.EditorCourseFragment
import com.kwai.videoeditor.ui.fragment.KwaiWebFragment

/** The editor's tutorial page: the course web page named by the link's "url", in [EditorCourseFragment]. */
class EditorCourseActivity : WebActivity() {
    override fun createPage(): KwaiWebFragment = EditorCourseFragment()

    companion object {
        @JvmStatic
        fun launch(uri: Uri, context: Context) = WebActivity.launch(uri, context, EditorCourseActivity::class.java)
    }
}
