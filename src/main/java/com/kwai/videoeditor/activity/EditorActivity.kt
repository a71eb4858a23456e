package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorCoursePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorExitPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorExportPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorGuidePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorModePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSpeedPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorStepPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoSortPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoTrackPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoFloatLayerAssistPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerResponseDialogPresenter
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import unnamed.ActivityResultListener
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.EditorPresenterInjector
import unnamed.PrepareResultListener
import unnamed.ProjectEditLauncher
import unnamed.ResourcePrepareListener
import unnamed.VideoProject

/**
 * The editor screen: opens the project handed in "video_project" (protobuf bytes), plays it in
 * the preview and binds the editor presenters to the project, the player and the view model.
 */
class EditorActivity : AppCompatActivity() {
    private val presenter = BasePresenter()
    private val activityResultListeners: MutableList<ActivityResultListener> = ArrayList()
    private val backPressListeners = ArrayList<BackPressListener>()
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        val bytes = intent.getByteArrayExtra("video_project")
        val project = if (bytes != null) VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(bytes)) else VideoProject()
        videoEditor = VideoEditor(project)
        videoPlayer = VideoPlayer.create(findViewById<PreviewTextureView>(R.id.edit_playerview))
        videoPlayer.loadProject2(sdkProjectOf(project))
        editorActivityViewModel = ViewModelProviders.of(this).get(EditorActivityViewModel::class.java)

        val customMenuViewPresenter = CustomMenuViewPresenter()
        presenter.add(VideoPlayerPresenter())
        presenter.add(VideoFloatLayerAssistPresenter())
        presenter.add(VideoPlayerResponseDialogPresenter())
        presenter.add(EditorSpeedPresenter())
        presenter.add(EditorVideoTrackPresenter())
        presenter.add(EditorCoursePresenter())
        presenter.add(EditorGuidePresenter())
        presenter.add(EditorModePresenter())
        presenter.add(customMenuViewPresenter)
        presenter.add(EditorExitPresenter())
        presenter.add(EditorExportPresenter())
        presenter.add(EditorStepPresenter())
        presenter.add(EditorVideoSortPresenter())
        presenter.add(EditorPresenter())
        presenter.create(findViewById(R.id.activity_editor_root))
        val injectObjects = mapOf(
            "video_editor" to videoEditor,
            "video_player" to videoPlayer,
            "editor_activity_view_model" to editorActivityViewModel,
            "activity_view_model" to editorActivityViewModel,
            "activity_result_listeners" to activityResultListeners,
            "back_press_listeners" to backPressListeners,
            "exit_listeners" to backPressListeners
        )
        EditorPresenterInjector().inject(customMenuViewPresenter, injectObjects)
        presenter.bind(this, injectObjects)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ArrayList(activityResultListeners).none { it.onActivityResult(requestCode, resultCode, data) }) {
            presenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (backPressListeners.asReversed().any { it.onBackPressed() } || presenter.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.pause()
    }

    override fun onDestroy() {
        presenter.destroy()
        videoPlayer.release2()
        super.onDestroy()
    }

    /** The preview plays the project's main-track clips in order, each over its clipped range. */
    private fun sdkProjectOf(project: VideoProject): EditorSdk2.VideoEditorProject =
        EditorSdk2.VideoEditorProject().apply {
            trackAssets = project.getTrackAssets().map { clip ->
                EditorSdk2.TrackAsset().apply {
                    assetPath = clip.path
                    clippedRange = EditorSdk2.TimeRange().apply {
                        start = clip.clipRange.startTime
                        duration = clip.clipRange.duration
                    }
                }
            }.toTypedArray()
        }

    companion object {
        /**
         * Opens [project] in the editor once its resources are ready; [listener] hears how
         * preparing them ended.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(activity: Activity?, project: VideoProject, listener: ResourcePrepareListener? = null, fromPage: Int = 0, tag: String? = null) {
            activity ?: return
            val onResult = listener?.let {
                object : PrepareResultListener {
                    override fun onResult(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) = it.onResourcePrepared(result)
                }
            }
            ProjectEditLauncher.openProject(activity, project, onResult, fromPage, tag)
        }
    }
}
