/*
 * Shows the result of a camera session before it is saved. The screen receives its settings
 * through intent extras, shows a loading dialog, and then gets a project in one of two ways: it
 * decodes an encoded project that was passed in, or it builds one asynchronously from the recorded
 * file paths. Once a project exists, it creates a player over the preview view and wires a preview
 * presenter, with its operate and save-progress children, through a map keyed by name. Back
 * presses go first to the most recently registered listener. Any build failure logs the error,
 * closes the dialog and finishes the screen.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.mvpModel.entity.effects.EffectStickerEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.CompleteOperatePresenter
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.PreviewPresenter
import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.SaveProgressPresenter
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import unnamed.ActivityPresenter
import unnamed.BackPressListener
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.LoadingDialog2
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.ShareHandler
import unnamed.StatusBarState
import unnamed.TaskParams
import unnamed.VideoProject
import unnamed.RecordedFilesProjectBuilder

class CameraCompleteActivity : BaseActivity<ActivityPresenter>() {
    companion object {
        /**
         * Packs the session settings into extras and starts this screen for a result with the
         * caller's requestCode. The file list, template, magic sticker and project are added only
         * when they are non-null, so the hasExtra checks in parseIntent find them absent.
         */
        fun start(
                activity: Activity, requestCode: Int, isAppendMode: Boolean,
                videoEditMode: Int, cameraMode: CameraMode, files: ArrayList<String>?, template: EffectTemplateEntity?,
                magic: EffectStickerEntity?, video: VideoProject?, isUseBeauty: Boolean?, isUseFilter: Boolean?, fromTag: String?
        ) {
            val intent = Intent(activity, CameraCompleteActivity::class.java)
            intent.putExtra(ARG_APPEND_MODE, isAppendMode)
            intent.putExtra(ARG_VIDEO_MODE, videoEditMode)
            intent.putExtra(ARG_CAMERA_MODE, cameraMode)
            intent.putExtra(ARG_IS_USE_BEAUTY, isUseBeauty)
            intent.putExtra(ARG_IS_USE_FILTER, isUseFilter)
            intent.putExtra(ARG_FROM_TAG, fromTag)

            if (files != null) {
                intent.putStringArrayListExtra(ARG_FILE_PATHS, files)
            }
            if (template != null) {
                intent.putExtra(ARG_TEMPLATE, template)
            }
            if (magic != null) {
                intent.putExtra(ARG_MAGIC, magic)
            }
            if (video != null) {
                // The project is converted to its protobuf form and sent as bytes; parseIntent
                // decodes those bytes and converts them back with the same converter.
                val pb = VideoProject.CONVERTER.convertToPb(video)
                intent.putExtra(ARG_VIDEO, pb.toByteArray())
            }
            activity.startActivityForResult(intent, requestCode)
            val message = "appendMode: $isAppendMode, cameraMode: $cameraMode"
        }

        private const val TAG = "CameraCompleteActivity"
        private const val ARG_APPEND_MODE = "isAppendMode"
        private const val ARG_VIDEO_MODE = "videoEditMode"
        private const val ARG_CAMERA_MODE = "camera_mode"
        private const val ARG_IS_USE_BEAUTY = "is_use_beauty"
        private const val ARG_IS_USE_FILTER = "is_use_filter"
        private const val ARG_FROM_TAG = "tag"
        private const val ARG_FILE_PATHS = "file_paths"
        private const val ARG_TEMPLATE = "camera_template"
        private const val ARG_MAGIC = "camera_magic"
        private const val ARG_VIDEO = "camera_project"
    }

    /**
     * task_id is always put, even when it is empty; the other three keys are added only when their
     * TaskParams value is non-empty.
     */
    override fun getReportBundle() = Bundle().apply {
        putString("task_id", TaskParams.taskId)
        if (!TextUtils.isEmpty(TaskParams.taskFrom)) {
            putString("task_from", TaskParams.taskFrom)
        }
        if (!TextUtils.isEmpty(TaskParams.postId)) {
            putString("postid", TaskParams.postId)
        }
        if (!TextUtils.isEmpty(TaskParams.requestId)) {
            putString("request_id", TaskParams.requestId)
        }
    }

    override fun initData() {
    }

    /**
     * 是否追加模式
     */
    private var appendMode: Boolean? = null

    /**
     * 视频编辑模式
     */
    private var videoEditMode: Int = VideoEditMode.Default.value

    /**
     * 是否使用美颜
     */
    private var useBeauty: Boolean = false
    /**
     * 是否使用滤镜
     */
    private var useFilter: Boolean = false

    /**
     * Set by parseIntent to the passed sticker, or to an empty EffectStickerEntity when none was
     * passed, so the presenters receive a non-null value under "magicEffect".
     */
    private var cameraMagic: EffectStickerEntity? = null

    /**
     * Stays null until a project is ready, which is why onDestroy uses safe calls on it.
     */
    private var previewPresenter: PreviewPresenter? = null

    /**
     * Holds the project-build subscription so that onDestroy can drop it if the screen closes
     * mid-build.
     */
    private val disposables = CompositeDisposable()

    /**
     * 加载的dailog
     */
    private var loadingDialog: LoadingDialog2? = null

    /**
     * 状态栏的状态
     */
    private var statusBarState: StatusBarState? = null

    /**
     * Falls back to video mode when the extra is missing or is not a CameraMode.
     */
    private var cameraMode = CameraMode.MODE_VIDEO

    /**
     * Comes either from the decoded extra or from a successful buildProject; it is passed to the
     * presenters under "project".
     */
    private var project: VideoProject? = null

    private var effectTemplate: EffectTemplateEntity? = null

    /**
     * 播放器包装类
     */
    private var player: VideoPlayer? = null

    /**
     * 后退事件分发链
     */
    private var backHandlers: ArrayList<BackPressListener>? = null

    /**
     * Scoped to this activity and handed to the presenters under two keys, "viewModel" and
     * "saveProgressModel".
     */
    private var saveProgressViewModel: SaveProgressViewModel? = null


    // 图片模式下才有这个字段
    private var photoPath: String = ""

    /**
     * parseIntent replaces a missing extra with an empty list, which the !! uses below depend on.
     */
    private var filePaths: ArrayList<String>? = null

    private var fromTag: String = ""

    /**
     * Injected by view binding. setupPreview wraps it in a VideoPlayer only after a project
     * exists.
     */
    @BindView(R.id.camera_complete_preview)
    lateinit var previewView: PreviewTextureView

    override fun getLayoutId(): Int = R.layout.activity_camera_complete

    override fun getPageName(): String? {
        return "cam_finish_page"
    }

    /**
     * parseIntent must run first because it opens the loading dialog and starts the project build
     * or preview. The share-config request runs only for its side effect: its value is ignored and
     * any error goes to the reporter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        //获取启动参数
        parseIntent()

        DensityUtils.setFullScreen(this)
        ShareHandler.getRetrofitData("shareConfig")
                .subscribe(Functions.emptyConsumer(), ErrorReporter.errorConsumer("", 144))
    }

    /**
     * The dialog opened here stays up until onLoadingDone or onBuildFailed dismisses it.
     */
    private fun parseIntent() {
        showLoading()
        intent.run {
            appendMode = getBooleanExtra(ARG_APPEND_MODE, false)
            // A missing extra gives 0 here, not the field's initial VideoEditMode.Default value.
            videoEditMode = getIntExtra(ARG_VIDEO_MODE, 0)
            cameraMode = getSerializableExtra(ARG_CAMERA_MODE) as? CameraMode ?: CameraMode.MODE_VIDEO
            useBeauty = getBooleanExtra(ARG_IS_USE_BEAUTY, false)
            useFilter = getBooleanExtra(ARG_IS_USE_FILTER, false)
            fromTag = getStringExtra(ARG_FROM_TAG) ?: ""
            filePaths = getStringArrayListExtra(ARG_FILE_PATHS) ?: ArrayList()

            if (hasExtra(ARG_TEMPLATE)) {
                effectTemplate = getSerializableExtra(ARG_TEMPLATE) as EffectTemplateEntity?
            }

            // A missing template becomes an empty entity; buildProject then passes it on only if
            // its resPath is set.
            effectTemplate = effectTemplate ?: EffectTemplateEntity()

            if (hasExtra(ARG_MAGIC)) {
                cameraMagic = getSerializableExtra(ARG_MAGIC) as EffectStickerEntity?
            }

            cameraMagic = cameraMagic ?: EffectStickerEntity()

            // A decoded project skips buildProject entirely (see the project?.let branch below).
            if (hasExtra(ARG_VIDEO)) {
                getByteArrayExtra(ARG_VIDEO)?.apply {
                    project = VideoProject.CONVERTER.convertToModel(VideoProjectPB.Companion.decode(this))
                }
            }
        }
        // Created before the presenters are bound, so that the same list object goes to them under
        // "listeners" and onBackPressed reads it.
        backHandlers = ArrayList()

        saveProgressViewModel = ViewModelProviders.of(this).get(SaveProgressViewModel::class.java)

        // Photo mode needs at least one path, and the first path must be an image. That path is
        // stored in photoPath and handed to CompleteOperatePresenter as its mediaPath.
        if (cameraMode == CameraMode.MODE_PHOTO) {
            if (filePaths!!.isEmpty()) {
                onBuildFailed(Throwable("Photo mode,but photo path is null"))
                return
            } else {
                val photoPath = filePaths!![0]
                if (MediaFileUtils.isImage(photoPath)) {
                    //所选文件是图片。
                    this.photoPath = photoPath
                } else {
                    onBuildFailed(Throwable("Photo mode,but photo path is audio file"))
                }
            }
        }

        // let returns Unit, never null, so the elvis branch runs only when project is null. For
        // example, with no ARG_VIDEO extra, buildProject(filePaths) runs.
        project?.let {
            // 直接渲染project
            setupPreview(it, null)
        } ?: buildProject(filePaths!!)
    }

    /**
     * Only the last listener in the list is asked. If it returns true the press is consumed; with
     * an empty list or a false result, the default behaviour finishes the activity.
     */
    override fun onBackPressed() {
        backHandlers?.run {
            if (isNotEmpty() && last().onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        previewPresenter?.unbind()
        previewPresenter?.destroy()
        disposables.clear()
    }

    /**
     * The previous state is passed back in and the returned one is stored, so each call builds on
     * the last. onWindowFocusChanged does the same when focus returns and reapplies full screen.
     */
    override fun onResume() {
        super.onResume()
        statusBarState = DensityUtils.applyStatusBar(window, statusBarState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            statusBarState = DensityUtils.applyStatusBar(window, statusBarState)
            DensityUtils.setFullScreen(this)
        }
    }

    /**
     * Presenters are created only here, once a project exists and the player has been built in
     * setupPreview.
     */
    private fun onLoadingDone() {
        loadingDialog?.dismiss()
        initPresenters()
    }

    /**
     * The children are added before create(root) and bind(map), so they are created and bound
     * along with the parent. Values are looked up by the string keys in the map, so renaming a key
     * breaks the lookup on the receiving side.
     */
    private fun initPresenters() {
        previewPresenter = PreviewPresenter()
        previewPresenter?.apply {
            // A photo is shown without the play controls and saved as the picture itself.
            cameraMode = this@CameraCompleteActivity.cameraMode
            add(CompleteOperatePresenter().also { it.cameraType = cameraMode; it.mediaPath = photoPath })
            add(SaveProgressPresenter())
            create(findViewById(R.id.camera_complete_root))
            // The presenters take the recording's project, player and state from the screen by name.
            bind(this@CameraCompleteActivity, mapOf(
                "project" to this@CameraCompleteActivity.project, "editEnabled" to appendMode, "player" to this@CameraCompleteActivity.player,
                "listeners" to backHandlers,
                "viewModel" to saveProgressViewModel, "saveProgressModel" to saveProgressViewModel,
                "magicEffect" to cameraMagic, "mvTemplate" to effectTemplate
            ))
        }
    }

    /**
     * An existing dialog is reused: it is dismissed, then shown again, so repeat calls do not
     * stack dialogs.
     */
    private fun showLoading() {
        loadingDialog?.dismiss()
        loadingDialog = loadingDialog ?: DensityUtils.createLoadingDialog("", this)
        loadingDialog?.show()
    }

    /**
     * A template is passed only when its resPath is non-null; otherwise setTemplate gets null. On
     * success the project is stored and previewed. On error the failure is reported and
     * setupPreview gets the current project, which is null on this path, so it goes to
     * onBuildFailed.
     */
    private fun buildProject(paths: ArrayList<String>) {
        RecordedFilesProjectBuilder().apply {
            addInputFiles(paths)
            setTemplate(effectTemplate.takeIf { it?.resPath != null })
        }.build().subscribe({
            project = it
            setupPreview(it, null)
        }, {
            ErrorReporter.report("", 215, it)
            setupPreview(project, it)
        })
                .let(disposables::add)
    }

    /**
     * A non-null project creates the player and then starts the presenters. A null project treats
     * e as the build failure.
     */
    private fun setupPreview(project: VideoProject?, e: Throwable?) {
        if (project != null) {
            player = VideoPlayer.create(previewView)
            onLoadingDone()
        } else {
            onBuildFailed(e)
        }
    }

    /**
     * The screen finishes without setting a result, and the error is logged even when e is null.
     */
    private fun onBuildFailed(e: Throwable?) {
        Logger2.error(TAG, "Builder video project failed", e)
        loadingDialog?.run {
            dismiss()
        }
        finish()
    }
}
