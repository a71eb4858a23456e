/*
 * Manages the editor's step history (undo) and draft saving for the editing screen. onBind
 * observes the view model's LiveData and the editor's action stream, then initEditorState prepares
 * the project on an IO thread, seeds the first step, seeks to the start and reports any lost
 * resources. Step names are pushed on an IO thread, and popStep refreshes the back button from the
 * editor's history. Saving re-identifies exported projects, writes the draft through DraftSaveTask
 * on an IO thread, and SaveDraftConsumer then finishes the activity, releases the editor and
 * navigates away. Ref holders carry a dialog or a delete flag from setup to the later consumers.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import butterknife.BindView

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.SparkEditActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.observableAction
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.prepareProject
import com.kwai.videoeditor.utils.projectOpen.EntityUpdateResult
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper

import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

import unnamed.ASParserManager
import unnamed.BasePresenter
import unnamed.ConfirmDialogFragment
import unnamed.DialogUtil
import unnamed.DraftNameGenerator
import unnamed.EditorStep
import unnamed.MaterialDraftManager
import unnamed.PreferenceUtil
import unnamed.ProjectAction
import unnamed.ProjectResourceHelper
import unnamed.VideoResolution as Resolution
import unnamed.RxUtil
import unnamed.TipsDialog
import unnamed.ToastUtils as ToastUtil
import unnamed.VideoProject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EditorStepPresenter : BasePresenter() {

    /**
     * Back-step button. Two places set its enabled state with the same rule: steps can be popped
     * and no pop window is showing.
     */
    @BindView(R.id.adk)
    lateinit var imgBackStep: ImageView


    lateinit var videoPlayer: VideoPlayer

    lateinit var videoEditor: VideoEditor

    lateinit var editorActivityViewModel: EditorActivityViewModel


    override fun onBind() {
        super.onBind()

        // A null emission is ignored and leaves the button as it was. A null popWindowState counts
        // as not showing.
        editorActivityViewModel.backStepEnable.observe(activity, Observer {
            if (it != null) {
                imgBackStep.isEnabled = it && !(editorActivityViewModel.popWindowState.value?.isShowing() ?: false)
            }
        })

        // Every editor action re-reads canPopStep. The result is observed on the main thread
        // before it touches the view.
        addDispose(videoEditor.observableAction().map { videoEditor.canPopStep() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    imgBackStep.isEnabled = it && !(editorActivityViewModel.popWindowState.value?.isShowing() ?: false)
                }, RxUtil.handleEditorException("", 70)))

        editorActivityViewModel.stepName.observe(activity, Observer {
            applyStepName(it)
        })

        editorActivityViewModel.popStep.observe(activity, Observer {
            popStep()
        })

        editorActivityViewModel.saveProject.observe(activity, Observer {
            // A null value counts as false, so saving then goes to the drafts page rather than
            // Spark editing.
            saveDraft(it ?: false)
        })

        // Runs last, after all observers are registered.
        initEditorState()

    }


    /**
     * Called by initEditorState only when the project has no cover asset.
     */
    fun applyInitialEffect() {
        val applyAction = ProjectAction.create(0.1)
        videoEditor.applyAction(applyAction)

    }


    /**
     * Reads the lost-resource result passed in the intent. It returns when the extra is absent or
     * the result is OK. Network and download failures share one message, invalid resources get
     * another, and any other non-OK value keeps the generic tip.
     */
    private fun showInvalidResourceDialog() {
        // 无效草稿提示
        activity.intent.let {
            val resource = it.getSerializableExtra("KEY_LOST_RES") ?: return
            val result = (resource as EntityUpdateResult)
            if (result.getLostType() == ProjectUpgradePrepareHelper.ResourcePrepareResult.OK.ordinal) {
                return
            }

            var tips = activity.getString(R.string.editor_darft_invalidate_tips)
            when (result.getLostType()) {
                ProjectUpgradePrepareHelper.ResourcePrepareResult.NO_NETWORK.ordinal,
                ProjectUpgradePrepareHelper.ResourcePrepareResult.DOWNLOAD_FAILED.ordinal -> {
                    tips = activity.getString(R.string.sorry_res_download_failed_pls_add_again)
                }
                ProjectUpgradePrepareHelper.ResourcePrepareResult.RESOURCE_INVALIDATE.ordinal -> {
                    tips = activity.getString(R.string.sorry_res_recovery_failed_pls_add_again)
                }
            }


            (context?.getDrawable(R.drawable.bottom_round_bg) ?: return).let {
                // The dialog is shown only when the context yields the background drawable.
                // Otherwise the earlier return skips it silently.
                ConfirmDialogFragment().apply {
                    setTitle(tips, 0, null)
                    setPositiveBtnText(this@EditorStepPresenter.activity.getString(R.string.dialog_positive_content), null)
                    setBgDrawable(it)
                }.show((activity as EditorActivity).fragmentManager, "NecessaryResourceTag")
            }
        }
    }

    /**
     * Hands the editor's current project to SparkEditActivity.
     */
    private fun openSparkEdit() {
        val editProject = videoEditor.videoProject
        SparkEditActivity.start(activity, editProject)
    }


    // 初始化编辑界面
    fun initEditorState() {

        if (videoEditor.videoProject.coverAsset == null) {
            applyInitialEffect()
        }
        // Holder shared with DismissOnErrorConsumer and DismissDialogAction so they can close the
        // same dialog. It stays null when no dialog is shown, which turns their dismiss calls into
        // no-ops.
        val inTipsDialog = Ref.ObjectRef<TipsDialog?>()
        // A tips dialog is shown for any non-normal state, or for a normal project with six or
        // more track assets. For example, a normal project with five assets shows none.
        if (videoEditor.videoProject.state != VideoProjectState.STATE_NORMAL) {
            inTipsDialog.element = DialogUtil.createTipsDialog(activity.getString(R.string.pick_select_media_finish_tips), activity)
            inTipsDialog.element?.show()
        } else {
            if (videoEditor.videoProject.state == VideoProjectState.STATE_NORMAL) {
                if (videoEditor.videoProject.trackAssets.size >= 6) {
                    inTipsDialog.element = DialogUtil.createTipsDialog(activity.getString(R.string.pick_select_media_finish_tips), activity)
                    inTipsDialog.element?.show()
                }
            }
        }


        // 加载工程后：seek 到 0，并设置当前步骤到 editorActivityViewModel
        addDispose(Observable.fromCallable {
            // Project preparation runs on an IO thread. The consumer below runs on the main thread
            // once it finishes.
            ASParserManager.prepareProject(videoEditor.videoProject)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // An empty history gets an empty-named base step. stepCount is read before
                    // that push, so for 0 back stays disabled. Back is enabled only above one
                    // step: 1 gives disabled, 2 gives enabled.
                    val stepCount = videoEditor.stepCount
                    if (stepCount == 0) {
                        editorActivityViewModel.pushStep("")
                    }
                    editorActivityViewModel.setBackStepEnableStatus(stepCount > 1)

                    if (videoEditor.videoProject.trackAssets.size >= 1) { // 有ass才seekto(0)
                        videoPlayer.seek(0.0, PlayerAction.SEEKTO)
                    }
                    editorActivityViewModel.setInitEditorMode(videoEditor.videoProject.getEditMode())
                    // The tips dialog stays up through this handler. DismissDialogAction closes it
                    // on completion and DismissOnErrorConsumer on failure.
                    showInvalidResourceDialog()
                }, DismissOnErrorConsumer(inTipsDialog), DismissDialogAction(inTipsDialog)))
    }



    /**
     * After an undo, the callback refreshes back availability and republishes the resolution from
     * the project's width and height, because the popped step may change them. It then signals
     * success.
     */
    private fun popStep() {
        videoEditor.popStep(
                { result: Pair<EditorStep, EditorStep> ->
                    editorActivityViewModel.setBackStepEnableStatus(videoEditor.canPopStep())
                    editorActivityViewModel.setVideoResolution(Resolution(videoEditor.videoProject.width, videoEditor.videoProject.height))
                    editorActivityViewModel.setPopStepSucess(true)
                }
        )
    }

    /**
     * Null names are ignored. The push and the count read happen together on an IO thread. For
     * example, pushing a second step yields 2 and enables back.
     */
    private fun applyStepName(stepName: String?) {
        stepName ?: return

        addDispose(Observable.fromCallable {
            videoEditor.pushStep(stepName)
            videoEditor.stepCount
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    editorActivityViewModel.setBackStepEnableStatus(it > 1)
                }, LogErrorConsumer))
    }

    /**
     * Clears the save_draft_cover_processed preference before anything else.
     */
    fun persistDraft(jumpSpark: Boolean) {
        PreferenceUtil.remove("save_draft_cover_processed")

        val project = videoEditor.videoProject

        // Captured before setProjectId runs, so that CloseEditorRunnable deletes the draft under
        // the original id.
        val refProjectPath = project.id

        val ref = Ref.BooleanRef()
        ref.element = false

        // An exported project gets a fresh random id and a null source path, so it is stored as a
        // new draft. The flag marks the old draft for deletion after the save.
        if (project.state == VideoProjectState.STATE_EXPORTED) {

            videoEditor.setProjectId(EditorSdk2Utils.getRandomID())
            videoEditor.setSourcePath(null)

            ref.element = true  // 保存完成之后删除原草稿
        }

        // The state and modify time are set before the save task is scheduled.
        videoEditor.setProjectState(VideoProjectState.STATE_DRAFT)
        videoEditor.setModifyTime(System.currentTimeMillis())

        addDispose(
                Observable.fromCallable(DraftSaveTask(project))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveDraftConsumer(this, ref, refProjectPath, jumpSpark),
                                RxUtil.handleEditorException("", 204))
        )
    }

    /**
     * Order: pre-save hook, loading indicator, pause playback, then schedule the save.
     * persistDraft only subscribes, so the loading indicator is dismissed before the background
     * save completes.
     */
    private fun saveDraft(needJumpSpark: Boolean) {
        editorActivityViewModel.actionBeforeSaveDraft()
        val dialog = getString(R.string.editor_saving_draft)
        editorActivityViewModel.showLoading(dialog)
        videoPlayer.pause()
        persistDraft(needJumpSpark)
        editorActivityViewModel.dismissLoading()
    }

    /**
     * Runs on the main thread after DraftSaveTask succeeds. Nothing happens unless the activity is
     * a BaseActivity.
     */
    inner class SaveDraftConsumer(private val presenter: EditorStepPresenter, private val ref: Ref
    .BooleanRef, private val projectId: Long, private val jumpSpark: Boolean) : Consumer<Unit> {

        override fun accept(t: Unit?) {
            // Finishes the screen first and schedules the editor release on an IO thread. It then
            // shows the stored toast and opens either Spark editing or the main page's draft list.
            if (presenter.activity is BaseActivity<*>) {
                (presenter.activity as BaseActivity<*>).finish()
                // 异步释放编辑器
                Schedulers.io().scheduleDirect(CloseEditorRunnable(this))
                ToastUtil.showToast(presenter.activity, presenter.activity.getString(R.string.draft_has_been_stored),
                        R.drawable.drawable_spark_info_toast,
                        ContextCompat.getColor(presenter.activity, R.color.white))

                if (jumpSpark) {
                    presenter.openSparkEdit()
                } else {

                    MainActivity.launchWithRouterPage(presenter.activity, MainActivity.PAGE_PROJECT_DRAFT)
                }
            }
        }

        /**
         * Releases the editor off the main thread. When the flag set in persistDraft is true, it
         * also deletes the draft stored under the captured original id.
         */
        inner class CloseEditorRunnable(private val consumer: SaveDraftConsumer) : Runnable {
            override fun run() {
                consumer.presenter.videoEditor.release()
                if (consumer.ref.element) {
                    DraftDataManager.deleteDraft(consumer.projectId, true)
                }
            }

        }

    }

    /**
     * Runs on an IO thread, in order: refresh material-library info if needed, copy the cover path
     * back from it, name an unnamed draft, update resources and save as a draft.
     */
    private class DraftSaveTask(private val project: VideoProject) : Callable<Unit> {
        override fun call() {
            //1. 物料库基础信息保存
            val isNeedUpdateMaterialDraft = MaterialDraftManager.needUpdate(project.getProjectType(), project.id)
            if (isNeedUpdateMaterialDraft) {
                MaterialDraftManager.update(project.getProjectType(), project.id)
            }

            //2. 如果需要更新物料库草稿箱 则从物料库获取信息 保持物料库和编辑器草稿的信息
            if (isNeedUpdateMaterialDraft) {
                // When the material store has no cover path, the asset path becomes an empty
                // string rather than null.
                project.coverAsset?.also {
                    it.path = MaterialDraftManager.getCoverPath(project.id).orEmpty()
                }

                project.setCoverPath(MaterialDraftManager.getCoverPath(project.id))
            }

            //3. 草稿名为空时生成默认名
            if (project.name.isNullOrBlank()) {
                // The default name is generated from the existing draft names and ids, so it can
                // take them into account.
                val result = DraftDataManager.getDraftNamesAndIds()
                project.setName(DraftNameGenerator.generate(result, project))
            }
            ProjectResourceHelper.update(project)
            DraftDataManager.saveProject(project, VideoProjectState.STATE_DRAFT)
        }
    }

    /**
     * Only logs the error. The back button keeps its previous state when pushing a step fails.
     */
    private object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            RxUtil.logException("", 141, t)
        }
    }

    /**
     * Logs the failure and closes the tips dialog if one was shown, so a failed preparation does
     * not leave it open.
     */
    private class DismissOnErrorConsumer(private val ref: Ref.ObjectRef<TipsDialog?>) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            RxUtil.logException("", 125, t)
            ref.element?.dismiss()
        }
    }

    /**
     * Completion path of initEditorState. Closes the tips dialog when preparation ends normally.
     */
    private class DismissDialogAction(private val ref: Ref.ObjectRef<TipsDialog?>) : Action {
        override fun run() {
            ref.element?.dismiss()
        }
    }

}
