/*
 * Shows the editor tutorial entry unless the A/B config disables it, and on click opens a tutorial
 * web page inside EditorCourseActivity. onBind observes the view model's current editing action
 * and stores a category index; goToEditorCourse later reads that index through getCourseUrl. The
 * page opened is therefore the one for the last mapped action, or category 0 if none has arrived.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorCourseActivity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.Logger2
import unnamed.ViewUtils

/**
 * 编辑器教程入口
 */
class EditorCoursePresenter : BasePresenter() {

    @BindView(R.id.edit_video_course_entrance)
    lateinit var editorCourseEntrance: View

    private lateinit var editorActivityViewModel: EditorActivityViewModel

    private var cateIndex = 0

    override fun onBind() {
        super.onBind()

        ViewUtils.setVisible(editorCourseEntrance, !AbTestConfig.isEditorCourseDisabled())

        // 根据当前编辑操作选择对应的教程目录
        editorActivityViewModel.getAction().observe(getActivity(), Observer {
            // Action codes 0, 14, 17, 4 and 5 map to categories 0 to 4; any other action leaves
            // cateIndex as it was, so the previous category is kept.
            when(it) {
                0 -> cateIndex = 0
                14 -> cateIndex = 1
                17 -> cateIndex = 2
                4 -> cateIndex = 3
                5 -> cateIndex = 4
            }
        })
    }

    @OnClick(R.id.edit_video_course_entrance)
    fun goToEditorCourse() {
        val url = getCourseUrl()
        val schemeUri = Uri.Builder()
                .scheme("kuaiying")
                .authority("web")
                .appendQueryParameter("showTopBar", "true")
                .appendQueryParameter("url", url)
                .build()
        Logger2.i(TAG, "open course url: $url")
        EditorCourseActivity.launch(schemeUri, getActivity())
        Analytics.report("edit_tutorial_click")
    }

    private fun getCourseUrl(): String {
        return (if (useTestServer) "http://test.editor.example/course#cate_" else "http://editor.example/course#cate_") +
            (if (useTestServer) courseIdsTest else courseIdsProd)[cateIndex]
    }

    companion object {

        private val TAG = "EditorCoursePresenter"

        /**
         * 目录ID
         */
        private val courseIdsTest = arrayOf(130, 131, 132, 141, 142)
        private val courseIdsProd = arrayOf(95, 96, 97, 98, 99)

        private var useTestServer = false
    }
}
