/*
 * Handles leaving the editor by the close button or the system back key. Both paths record which
 * one was used and call exitEditor. An unchanged project opened from drafts closes straight back
 * to the draft page. Otherwise saving starts by asking the view model to build the final cover.
 * The cover-finished LiveData observed in onBind then calls saveProject, so the save happens only
 * after the cover is made.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.common.remoteproject.RemoteDraftDataManager
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.EditorTracker
import unnamed.ReportManager
import unnamed.ReportParams
import io.reactivex.schedulers.Schedulers

/**
 * 点击退出发布器逻辑
 */
class EditorExitPresenter : BasePresenter(), BackPressListener {

    private var activityViewModel: EditorActivityViewModel? = null

    //播放器
    private var videoPlayer: VideoPlayer? = null
    private var videoEditor: VideoEditor? = null

    //编辑器的退出监听
    private var exitListeners: ArrayList<BackPressListener>? = null

    //是否通过系统返回键退出
    private var backPressed: Boolean = false

    //是否从草稿箱启动
    private var isFromDraft = false

    override fun onBind() {
        super.onBind()
        // Scoped to the activity, so this view model instance is shared with other presenters of
        // the same activity.
        activityViewModel = ViewModelProviders.of(getActivity())
                .get(EditorActivityViewModel::class.java)


        activityViewModel?.let {
            //封面完成，保存草稿之前
            it.getCreateFinalCoverBeforeSaveDraftFinish()?.observe(getActivity(), Observer<Boolean> {
                //保存草稿
                saveProject(false)
            })

            //封面完成，生成视频之前
            it.getCreateFinalCoverBeforePublishFinish()?.observe(getActivity(), Observer<Boolean> {
                //生成视频
                saveProject(true)
            })
        }

        isFromDraft = getActivity().intent.getBooleanExtra("is_from_draft", false)

        exitListeners?.add(this)
    }

    override fun onUnbind() {
        super.onUnbind()
        exitListeners?.remove(this)
    }

    private fun exitEditor() {
        //确保草稿被更新，而非创建新建
        if (isFromDraft && videoEditor?.hasChanges() != true) {
            reportPreviewCancel()
            getActivity().finish()
            // The editor is released on the io scheduler after finish() so the exit is not held
            // up.
            addDisposable(Schedulers.io().scheduleDirect {
                videoEditor?.release()
            })

            //返回项目草稿界面
            MainActivity.launchWithRouterPage(getActivity(), MainActivity.PAGE_PROJECT_DRAFT)
        } else {
            //保存草稿
            saveDraftAndExit()
        }
    }

    /**
     * 保存草稿并退出
     */
    private fun saveDraftAndExit() {
        // Skips saving once the activity is destroyed, since the loading dialog and cover step
        // need it alive.
        if (getActivity().isDestroyed) {
            return
        }
        reportPreviewCancel()

        // Falls back to an empty message when no context is available.
        activityViewModel?.showLoading(getContext()?.getString(R.string.editor_saving_draft) ?: "")
        //这个封面做完，里面自动会执行保存
        activityViewModel?.createFinalCoverBeforeSaveDraft()
        reportDraftSave()
    }

    private fun reportPreviewCancel() {
        // Any failure while reporting is swallowed so that it cannot stop the exit.
        try {
            val player = videoPlayer?.previewPlayer
            if (player != null) {
                ReportManager.reportPlayerEvent("PRODUCTION_EDIT", player,
                        ReportParams.buildParams(Pair("preview_cancel", "")),
                        "editor_page")
            }
        } catch (e: Exception) {
        }
    }

    private fun reportDraftSave() {
        videoEditor?.getProject()?.apply {
            val timestamp = this.timestamp
            // The report is sent from the query callback; remote_id is added only when a remote
            // record is found.
            RemoteDraftDataManager.queryRemoteProject(timestamp) {
                val map = ReportParams.buildParams(
                        Pair("source", if (backPressed) "sys_back" else "click_back"))
                it?.apply {
                    map["remote_id"] = this.remoteId.toString()
                }
                Analytics.report("edit_back_draft_save", map)
            }
        }
    }

    /**
     * 生成项目
     */
    private fun saveProject(isExport: Boolean) {
        activityViewModel?.saveProject(isExport)
    }

    @OnClick(R.id.upload_video_close)
    fun clickMenuBack() {
        EditorTracker.reportMenuBack()
        backPressed = false
        exitEditor()
    }

    /**
     * 监听编辑器的返回键操作
     */
    override fun onBackPressed(): Boolean {
        EditorTracker.reportSystemBack()
        backPressed = true
        exitEditor()
        // Returning true marks the back event as consumed; the exit is driven by exitEditor
        // instead.
        return true
    }
}
