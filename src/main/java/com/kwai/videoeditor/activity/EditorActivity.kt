/*
 * Builds the editing screen and tears it down. initViews turns the intent's bytes into a
 * VideoProject, wraps it in a VideoEditor and loads an SDK copy of the project into the
 * VideoPlayer; each emission of observeOperations rebuilds that copy and reloads the player. Sixty
 * presenters are added under one root presenter, created on the activity's root view and then
 * bound with a map of named shared objects; two of them are injected earlier by their own
 * injectors. Activity results and back presses go first to the shared listener lists, then to the
 * root presenter.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.filter.FilterViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter
import com.kwai.videoeditor.mvpPresenter.coverpresenter.CoverCategoryPresenter
import com.kwai.videoeditor.mvpPresenter.coverpresenter.CoverTopMenuPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorCoursePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorCoverPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorDumpPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorExitPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorExportPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorGuidePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorModePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSpeedPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorStepPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleDistinguishPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTrackAudioFilterPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTransitionPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoSortPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoTrackPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.MusicActivityJumpPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.MusicOverlapTipsPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.PicturePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.SafeAreaPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.StickerTimeLinePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.TrailerPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoFloatLayerAssistPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerResponseDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.background.BackgroundViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.colorpicker.ColorPickerOperatePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty.EffectBeautyPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic.EditorFaceMagicListPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic.EditorFaceMagicPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.filter.EditorFilterViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.mask.MaskOperatePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.preview.EditorPreviewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.preview.PreviewResponseDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.record.EditorRecordPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.EditorFaceMagicShortcutPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.EditorVideoEffectShortcutPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.MovieSubtitleShortcutMenuPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.ShortcutMenuPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.StickerShortcutMenuPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.SubVideoTrackShortCutPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.TextBatchGuideViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.TextStickerShortcutMenuPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.VideoTrackShortCutPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.VideoTrailerShortCutPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.soundeffect.SoundEffectPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker.StickerListPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker.StickerPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.SubtitleApplyPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.SubtitlePreviewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle.AutoSubtitlePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtrack.SubTrackPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline.EditorTimeLinePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline.TimeLineGuidePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline.TimeLineResponseDialogPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.tts.EditorTTSPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.videoeffect.VideoEffectPresenter
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import io.reactivex.disposables.Disposable
import unnamed.ActivityPresenter
import unnamed.ActivityResultListener
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.CoverCategoryPresenterInjector
import unnamed.EditorPresenterInjector
import unnamed.MusicShortcutMenuPresenter
import unnamed.PrepareResultListener
import unnamed.PreviewTipsManager
import unnamed.ProjectEditLauncher
import unnamed.ResourcePrepareListener
import unnamed.Subject
import unnamed.VideoProject

/**
 * The editor screen: opens the project handed in "video_project" (protobuf bytes), plays it in
 * the preview and binds the editor presenters to the project, the player and the view model.
 */
class EditorActivity : BaseActivity<ActivityPresenter>() {
    /**
     * Parent of every editor presenter; create, bind, activity results, back presses and destroy
     * all reach the presenters through it.
     */
    private val rootPresenter = BasePresenter()
    /**
     * Shared with the presenters under "observer_manager" and cleared in onDestroy.
     */
    private val observerManager = Subject<Any>()
    /**
     * Reached by presenters through several map keys; on each activity result these are asked in
     * list order before the root presenter.
     */
    private val activityResultListeners: MutableList<ActivityResultListener> = ArrayList()
    /**
     * Reached by presenters through several map keys; on back press the most recently added
     * listener is asked first.
     */
    private val backPressListeners = ArrayList<BackPressListener>()
    lateinit var videoEditor: VideoEditor
    /**
     * Set in initViews; onPause and onDestroy use it, so they rely on initViews having run.
     */
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    /**
     * Keeps the preview in step with edits; it is disposed in onDestroy before the player is
     * released.
     */
    private var projectReload: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_editor

    override fun initViews(savedInstanceState: Bundle?) {
        val bytes = intent.getByteArrayExtra("video_project")
        // Without the extra, an empty VideoProject is opened for editing instead of the screen
        // closing.
        val project = if (bytes != null) VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(bytes)) else VideoProject()
        videoEditor = VideoEditor(project)
        videoPlayer = VideoPlayer.create(findViewById<PreviewTextureView>(R.id.edit_playerview))
        // The first load shows the project as it was handed in; every later load comes from the
        // operation subscription.
        videoPlayer.loadProject2(sdkProjectOf(project))
        // Each edit reloads the preview, so its length and clips follow the project.
        projectReload = videoEditor.observeOperations().subscribe { videoPlayer.loadProject2(sdkProjectOf(videoEditor.project)) }
        // ViewModelProviders scopes view models to this activity, so each get for the same class
        // returns the same instance, and that instance survives recreation.
        editorActivityViewModel = ViewModelProviders.of(this).get(EditorActivityViewModel::class.java)
        val shortcutMenuViewModel = ViewModelProviders.of(this).get(ShortcutMenuViewModel::class.java)

        // These three are kept in locals because they need more than add: two go through their own
        // injectors, and one gets a listener list.
        val customMenuViewPresenter = CustomMenuViewPresenter()
        val coverCategoryPresenter = CoverCategoryPresenter()
        val musicActivityJumpPresenter = MusicActivityJumpPresenter()
        // Its "listeners" are the activity-result ones; the dialogs read the back-press ones under that key.
        musicActivityJumpPresenter.listeners = activityResultListeners
        // All presenters must be added before create runs on the root view, so that each one is
        // present when views are attached.
        rootPresenter.add(VideoPlayerPresenter())
        rootPresenter.add(VideoFloatLayerAssistPresenter())
        rootPresenter.add(PicturePresenter())
        rootPresenter.add(ColorPickerOperatePresenter())
        rootPresenter.add(MaskOperatePresenter())
        rootPresenter.add(SafeAreaPresenter())
        rootPresenter.add(EditorPreviewPresenter())
        rootPresenter.add(PreviewResponseDialogPresenter())
        rootPresenter.add(EditorTimeLinePresenter())
        rootPresenter.add(TimeLineGuidePresenter())
        rootPresenter.add(TimeLineResponseDialogPresenter())
        rootPresenter.add(ShortcutMenuPresenter())
        rootPresenter.add(VideoTrackShortCutPresenter())
        rootPresenter.add(VideoPlayerResponseDialogPresenter())
        rootPresenter.add(EditorSpeedPresenter())
        rootPresenter.add(EditorVideoTrackPresenter())
        rootPresenter.add(TrailerPresenter())
        rootPresenter.add(VideoTrailerShortCutPresenter())
        rootPresenter.add(EditorCoursePresenter())
        rootPresenter.add(EditorGuidePresenter())
        rootPresenter.add(EditorModePresenter())
        rootPresenter.add(customMenuViewPresenter)
        rootPresenter.add(EditorExitPresenter())
        rootPresenter.add(EditorExportPresenter())
        rootPresenter.add(EditorStepPresenter())
        rootPresenter.add(EditorVideoSortPresenter())
        rootPresenter.add(EditorPresenter())
        rootPresenter.add(EditorFilterViewPresenter())
        rootPresenter.add(EffectBeautyPresenter())
        rootPresenter.add(EditorTransitionPresenter())
        rootPresenter.add(BackgroundViewPresenter())
        rootPresenter.add(EditorVideoEffectShortcutPresenter())
        rootPresenter.add(VideoEffectPresenter())
        rootPresenter.add(EditorTrackAudioFilterPresenter())
        rootPresenter.add(EditorRecordPresenter())
        rootPresenter.add(musicActivityJumpPresenter)
        rootPresenter.add(MusicShortcutMenuPresenter())
        rootPresenter.add(MusicOverlapTipsPresenter())
        rootPresenter.add(SoundEffectPresenter())
        rootPresenter.add(TextStickerShortcutMenuPresenter())
        rootPresenter.add(MovieSubtitleShortcutMenuPresenter())
        rootPresenter.add(AutoSubtitlePresenter())
        rootPresenter.add(EditorTTSPresenter())
        rootPresenter.add(EditorSubtitleDistinguishPresenter())
        rootPresenter.add(TextBatchGuideViewPresenter())
        rootPresenter.add(SubtitlePreviewPresenter())
        rootPresenter.add(SubtitleApplyPresenter())
        rootPresenter.add(StickerTimeLinePresenter())
        rootPresenter.add(StickerListPresenter())
        rootPresenter.add(StickerPresenter())
        rootPresenter.add(StickerShortcutMenuPresenter())
        rootPresenter.add(SubVideoTrackShortCutPresenter())
        rootPresenter.add(SubTrackPresenter())
        rootPresenter.add(EditorFaceMagicPresenter())
        rootPresenter.add(EditorFaceMagicListPresenter())
        rootPresenter.add(EditorFaceMagicShortcutPresenter())
        rootPresenter.add(EditorDumpPresenter())
        rootPresenter.add(EditorCoverPresenter())
        rootPresenter.add(CoverTopMenuPresenter())
        rootPresenter.add(coverCategoryPresenter)
        // Runs after every add and before bind, so views exist before any presenter receives the
        // shared objects.
        rootPresenter.create(findViewById(R.id.activity_editor_root))
        // Several keys point to one object, so presenters that look it up under different names
        // share it. For example, "back_press_listeners", "exit_listeners", "view_listeners" and
        // "listeners" all give backPressListeners. Both cover keys call get for EditorCoverModel,
        // so they get the same activity-scoped instance.
        val injectObjects = mapOf(
            "video_editor" to videoEditor,
            "video_player" to videoPlayer,
            "editor_activity_view_model" to editorActivityViewModel,
            "activity_view_model" to editorActivityViewModel,
            "activity_result_listeners" to activityResultListeners,
            "back_press_listeners" to backPressListeners,
            "back_pressed_listeners" to backPressListeners,
            "exit_listeners" to backPressListeners,
            "listeners" to backPressListeners,
            "on_activity_result_listeners" to activityResultListeners,
            "lifecycle_listeners" to activityResultListeners,
            "view_listeners" to backPressListeners,
            "shortcut_menu_view_model" to shortcutMenuViewModel,
            "short_cut_menu_view_model" to shortcutMenuViewModel,
            "text_sticker_view_model" to ViewModelProviders.of(this).get(TextStickerViewModel::class.java),
            "filter_view_model" to ViewModelProviders.of(this).get(FilterViewModel::class.java),
            "observer_manager" to observerManager,
            "cover_view_model" to ViewModelProviders.of(this).get(EditorCoverModel::class.java),
            "editor_activity_cover_model" to ViewModelProviders.of(this).get(EditorCoverModel::class.java),
            "on_activity_result_listener" to activityResultListeners,
            "video_background_report" to EntityVideoBackgroundReport(),
            "preview_tips_manager" to PreviewTipsManager(findViewById(R.id.preview_operation_view_container))
        )
        // These two presenters get the map from their own injectors before the root bind also
        // hands it to them.
        EditorPresenterInjector().inject(customMenuViewPresenter, injectObjects)
        CoverCategoryPresenterInjector().inject(coverCategoryPresenter, injectObjects)
        // Bound last, so every presenter gets the same editor, player, view models and listener
        // lists.
        rootPresenter.bind(this, injectObjects)
        // Publishing as a template makes the final cover first; EditorStepPresenter then opens template authoring.
        findViewById<View>(R.id.editor_publish_template).setOnClickListener { editorActivityViewModel.createFinalCoverBeforePublish() }
    }

    /**
     * Everything is set up in initViews; nothing more loads here.
     */
    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must equal the same value, and the flag is set before any listener runs,
        // whatever the listeners return.
        if (requestCode == 1025 && resultCode == 1025) {
            // TrailerSetActivity saved the end trailer's name or icon: TrailerPresenter refreshes the trailer.
            editorActivityViewModel.updateTrailer.value = true
        }
        // A copy is iterated, so listeners may add or remove themselves during the call. none
        // stops at the first listener that returns true, and the root presenter is asked only if
        // none does. For example, with listeners A then B, if A returns true, neither B nor the
        // root presenter sees the result.
        if (ArrayList(activityResultListeners).none { it.onActivityResult(requestCode, resultCode, data) }) {
            rootPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Stops at the first listener that consumes the key, newest first. The root presenter runs
        // only if no listener did, and the activity's default back handling runs only if both
        // decline.
        if (backPressListeners.asReversed().any { it.onBackPressed() } || rootPresenter.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the screen is paused; nothing in this class restarts it on
        // resume.
        videoPlayer.pause()
    }

    override fun onDestroy() {
        // Presenters are destroyed while the player is still live, and the subscription is
        // disposed before release2, so no edit can reload a released player.
        rootPresenter.destroy()
        observerManager.clear()
        projectReload?.dispose()
        videoPlayer.release2()
        super.onDestroy()
    }

    /** The preview plays the project's main-track clips in order, each over its clipped range at its speed, at the project's size; overlays are its sub assets. */
    private fun sdkProjectOf(project: VideoProject): EditorSdk2.VideoEditorProject =
        EditorSdk2.VideoEditorProject().apply {
            projectOutputWidth = project.getWidth()
            projectOutputHeight = project.getHeight()
            // Each overlay maps one-to-one, carrying only its id and path; no timing is set for it
            // here.
            animatedSubAssets = project.getOverlayTracks().map { overlay ->
                EditorSdk2.AnimatedSubAsset().apply {
                    assetId = overlay.id
                    assetPath = overlay.path
                }
            }.toTypedArray()
            // The main-track clips keep the order getTrackAssets returns. Speed and range pass
            // through as they are, with no unit conversion.
            trackAssets = project.getTrackAssets().map { clip ->
                EditorSdk2.TrackAsset().apply {
                    assetId = clip.id
                    assetPath = clip.path
                    assetSpeed = clip.speed
                    // The SDK range is a start plus a duration. For example, a clip with start 2.0
                    // and duration 3.0 plays the source from 2.0 to 5.0.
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
            // With a null activity, launch does nothing and the listener is never called.
            activity ?: return
            // Adapts the caller's ResourcePrepareListener to the PrepareResultListener that
            // ProjectEditLauncher takes; with no listener, null is passed on.
            val onResult = listener?.let {
                object : PrepareResultListener {
                    override fun onResult(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) = it.onResourcePrepared(result)
                }
            }
            // @JvmOverloads gives Java callers shorter overloads, with fromPage defaulting to 0
            // and tag to null.
            ProjectEditLauncher.openProject(activity, project, onResult, fromPage, tag)
        }
    }
}
