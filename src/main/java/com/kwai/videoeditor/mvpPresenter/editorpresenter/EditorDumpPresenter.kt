/*
 * Shows the project-export button only during a time window read from remote config, and clicking
 * it shares the current project. onBind computes visibility once from the config and the clock,
 * and updateDumpButton applies it and attaches the click handler. The sharing work is tied to
 * lifecycleHelper, which onUnbind clears.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.Button
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.BasePresenter
import unnamed.CompositeDisposable
import unnamed.ConfigManager
import unnamed.Logger2
import unnamed.ShareHelper

class EditorDumpPresenter : BasePresenter() {

    @BindView(R.id.editor_dump_project)
    lateinit var dumpProject:Button

    lateinit var mVideoPlayer: VideoPlayer
    private var videoEditor: VideoEditor? =null

    private val lifecycleHelper = CompositeDisposable()

    override fun onBind() {
        super.onBind()
        val config = getDumpConfig()
        // If the config, holdTimeMin or timeStamp is null, the button keeps whatever visibility
        // the layout gave it.
        config?.holdTimeMin?.let { holdTime ->
            config.timeStamp?.let { timeStamp ->
                val currentTime = System.currentTimeMillis()
                // 仅在 timeStamp 之后的 holdTimeMin 分钟内显示导出按钮
                val isDumpBtnVisible = !(timeStamp > currentTime || 60 * holdTime * 1000 + timeStamp < currentTime)
                Logger2.i(TAG, "config timeStamp = $timeStamp  holeTime = $holdTime currentTime = " +
                        "${System.currentTimeMillis()} isDumpBtnVisAble = $isDumpBtnVisible")
                updateDumpButton(isDumpBtnVisible)
            }
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Disposes work that sharing registered, so it does not outlive the presenter.
        lifecycleHelper.clear()
    }

    private fun getDumpConfig():DumpProjectConfig?{
        val config:DumpProjectConfig? = ConfigManager.getInstance().getConfig("dump_project_kwaiying",DumpProjectConfig::class.java, null)
        Logger2.i(TAG,"getDumpConfig config = $config")
        return config
    }
    private fun updateDumpButton(isVisable:Boolean){
        if (isVisable){
            dumpProject.visibility = View.VISIBLE
            // The listener is set only on the visible path; nothing runs without a context.
            dumpProject.setOnClickListener {
                mVideoPlayer
                getContext()?.let {
                    ShareHelper.shareProject(it,videoEditor?.getProject(),null,lifecycleHelper)
                }
            }
        }else{
            // INVISIBLE rather than GONE, so the button still takes up its layout space.
            dumpProject.visibility = View.INVISIBLE
        }
    }
    companion object {
        private val TAG="EditorDumpPresenter"

    }
}
