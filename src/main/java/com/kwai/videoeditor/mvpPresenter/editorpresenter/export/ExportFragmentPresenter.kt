/*
 * Drives the export screen, which shows progress while a project exports and then a done panel
 * with share, edit-again, banner and IP tag entries. onBind calls bindExportView to lay out the
 * views, pick the progress or done state and wire the progress and click handlers, then starts the
 * banner and IP requests. Progress arrives from progressViewModel as 0..10000. When the progress
 * view reports finish, the callback reloads the project from DraftDataManager, and only then, with
 * the project EXPORTED, are banners and IP info shown. exportData, progressViewModel and listeners
 * must be assigned before onBind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import unnamed.BoundView as BindView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.activity.MainRouteActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.common.remoteproject.RemoteDraftDataManager
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.getInitTips
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.export.AdvEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel
import com.kwai.videoeditor.mvpModel.entity.export.IPData
import com.kwai.videoeditor.mvpModel.entity.export.IPInnerType
import com.kwai.videoeditor.mvpModel.entity.export.IPParamData
import com.kwai.videoeditor.mvpModel.entity.export.IPRequestParamData
import com.kwai.videoeditor.mvpModel.entity.export.IPResourceType
import com.kwai.videoeditor.mvpPresenter.FragmentPresenter
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.kwai.videoeditor.widget.DonutProgress
import com.kwai.videoeditor.widget.ExportProgressView
import com.kwai.videoeditor.widget.ExportTipsViewSwitcher

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.AppInstallUtil
import unnamed.BackPressListener
import unnamed.BlurTransformation
import unnamed.ClickFilter
import unnamed.Clip
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import unnamed.CompositeDisposable
import unnamed.ConfirmDialogFragment
import unnamed.DensityUtils
import unnamed.ExperimentGroupHelper
import unnamed.ExportManager
import unnamed.FileProviderUtil
import unnamed.ImageLoader
import unnamed.JumpRouter
import unnamed.Logger2
import unnamed.Observable
import unnamed.ParamsBuilder
import unnamed.PreferenceStore
import unnamed.ProgressCallback
import unnamed.ProgressView
import unnamed.ProjectHolder
import unnamed.ProjectIdRecorder
import unnamed.RankDialogFragment
import unnamed.RectHelper
import unnamed.ResourcePrepareListener
import unnamed.RetrofitService
import unnamed.Schedulers
import unnamed.SchemeConstants
import unnamed.ShareHandler
import unnamed.SharedConfig
import unnamed.StatisticsReporter
import unnamed.StringUtilKt
import unnamed.TaskParams
import unnamed.TimelineUtils
import unnamed.ToastBuilder
import unnamed.ToastUtils
import unnamed.UrlHelper
import unnamed.VideoProject

class ExportFragmentPresenter(fragment: Fragment) : FragmentPresenter(fragment), BackPressListener {

    @BindView
    lateinit var previewParentView: View

    @BindView
    @JvmField
    var progressPreview: ImageView? = null

    @BindView
    @JvmField
    var previewImageView: ImageView? = null

    @BindView
    @JvmField
    var progressLayout: RelativeLayout? = null

    @BindView
    @JvmField
    var previewControlImageView: ImageView? = null

    @BindView
    @JvmField
    var layoutIp: View? = null

    @BindView
    @JvmField
    var ipLogo: ImageView? = null

    @BindView
    @JvmField
    var ipName: TextView? = null

    @BindView
    lateinit var donutProgress: DonutProgress

    @BindView
    lateinit var exportProgressLottie: ExportProgressView

    @BindView
    @JvmField
    var exportClose: ImageView? = null

    @BindView
    lateinit var tipsText: TextView

    @BindView
    lateinit var textSwitcher: ExportTipsViewSwitcher

    @BindView
    lateinit var debugCopyTv: TextView

    @BindView
    @JvmField
    var exportDoneLayout: ViewGroup? = null

    @BindView
    @JvmField
    var contentLayout: ViewGroup? = null

    @BindView
    lateinit var exportDoneContent: View

    @BindView
    @JvmField
    var exportOkBtn: TextView? = null

    @BindView
    @JvmField
    var advImage: ImageView? = null

    @BindView
    @JvmField
    var editAgainTextView: TextView? = null

    @BindView
    lateinit var shareAfterExportTip: TextView

    @BindView
    @JvmField
    var snackShareLayout: View? = null

    @BindView
    lateinit var defaultShareLayout: View

    @BindView
    lateinit var defaultShareRv: RecyclerView

    @BindView
    lateinit var shareTipsText: TextView

    @BindView
    lateinit var shareTipsLayout: View

    /**
     * Assigned by the owner before onBind; a null value makes bindExportView do nothing. Its
     * project's export path, size and state are refreshed from the stored copy when export
     * finishes.
     */
    @JvmField
    var exportData: ProjectHolder? = null

    /**
     * Source of progress in units of 0..10000; the cancel dialog also calls its cancelExport.
     */
    @JvmField
    var progressViewModel: ExportProgressViewModel? = null
    /**
     * Shared back-press listener list: the presenter adds itself in onBind and removes itself in
     * onUnbind.
     */
    @JvmField
    var listeners: MutableList<BackPressListener>? = null
    /**
     * Last IP tag response; it is bound to the views only once the project is exported.
     */
    private var ipData: IPData? = null
    /**
     * Its videoProject is pointed at the refreshed project after export finishes.
     */
    @JvmField
    var shareData: ShareData? = null
    /**
     * Set when share tips should appear while the fragment is not resumed; onResume shows them and
     * clears the flag.
     */
    private var shareTipsPending: Boolean = false

    /**
     * Kept so the dialog can be dismissed when export finishes or the presenter is destroyed.
     */
    private var cancelDialog: ConfirmDialogFragment? = null
    /**
     * Holds the banner, IP and tips subscriptions so that onDestroy can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created in onBind and nulled in onUnbind. While it is null, scheduleAdvRotation cannot post
     * and showAdvBanner returns early, so banner rotation stops.
     */
    private var handler: Handler? = null
    /**
     * Banners kept after filtering to jump types 7 and 8, cycled through by currentAdIndex.
     */
    private val adEntities = CopyOnWriteArrayList<AdvEntity>()
    /**
     * Index of the banner being shown; scheduleAdvRotation wraps it modulo adEntities.size.
     */
    private var currentAdIndex = 0

    companion object {
        private const val TAG = "ExportFragmentPresenter"
        /**
         * Milliseconds between banner switches. The same delay is used before moving on after a
         * failed image load.
         */
        private const val ROTATION_DELAY = 2000L
    }

    override fun onBind() {
        super.onBind()
        assert(context != null)
        Logger2.info(TAG, "ExportFragmentPresenter onBind ")
        listeners?.add(this)

        bindExportView(exportData)
        // Handler() binds to the calling thread's looper, so banner rotation runnables run on the
        // thread that called onBind.
        handler = Handler()
        // INVISIBLE keeps the layout space. Because showAdvAnimated returns when the image is
        // already VISIBLE, this state also lets the first slide-in run.
        advImage?.visibility = View.INVISIBLE

        // Both requests run concurrently. Their results appear only if the project is already
        // exported; otherwise onFinished shows them after export.
        loadAdvData()
        loadIpData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any banner, IP or tips request still in flight, so their callbacks do not reach
        // views after destroy.
        disposables.dispose()
        dismissCancelDialog()
    }

    override fun onUnbind() {
        super.onUnbind()
        listeners?.remove(this)
        // With the handler gone, no further banner rotation can be scheduled.
        handler = null
    }

    override fun onResume() {
        super.onResume()
        // Shows share tips that were deferred because the banner slide-in ended while the fragment
        // was paused.
        if (shareTipsPending) {
            showShareTips()
            shareTipsPending = false
        }
    }

    fun loadAdvData() {
        // Fetches the banner list on an IO thread and handles it on the main thread; any response
        // other than result 1 with a non-null list is ignored.
        val disposable = RetrofitService.getNetService().
                getBanner(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result == 1 && it.list != null) {
                        // Clearing first means a repeated call replaces the banners instead of
                        // appending to them.
                        adEntities.clear()
                        for (advEntity in it.list) {
                            // In onAdvClicked, type 8 opens through jumpToAdvTarget and type 7
                            // goes through the JumpRouter branch.
                            if (advEntity.bannerJumpType == 7 || advEntity.bannerJumpType == 8) {
                                adEntities.add(advEntity)
                            }
                        }
                        // For example, while the project is still exporting this returns early,
                        // and onFinished calls it again once the stored project reads EXPORTED.
                        showAdvIfAvailable()
                    }
                }, AdvLoadErrorHandler)
        disposables.add(disposable)
    }

    fun loadIpData() {
        // Asks the server for an IP tag matching the project's resources. On result 1 with data it
        // stores the data, which is shown only if the project is exported.
        val disposable = RetrofitService.getNetService().
                outputIpTag(buildIpRequestParam(exportData?.videoProject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result == 1 && it.data != null) {
                        ipData = it.data
                        refreshIpInfo()
                    }
                }, IpLoadErrorHandler)
        disposables.add(disposable)
    }

    private fun showAdvIfAvailable() {
        val project = exportData?.videoProject
        // Needs an exported project, at least one banner and the experiment flag on; a null
        // project fails the state check.
        if (project?.state != VideoProjectState.EXPORTED || adEntities.size <= 0 || !AbTestConfig.isExportAdvEnabled()) {
            return
        }
        showAdvBanner()
    }

    private fun dismissCancelDialog() {
        cancelDialog?.let {
            // Dismisses only a dialog that is currently visible; a never-created or already-closed
            // dialog is left alone.
            if (it.isVisible) {
                it.dismissDialog()
            }
        }
    }

    fun bindExportView(exportData: ProjectHolder?) {
        // A null holder binds nothing, so neither progress nor click handlers are attached.
        if (exportData == null) {
            return
        }
        // With the snack share panel on, the default share list is removed and the preview gets
        // 20dp bottom and side margins.
        if (AbTestConfig.isSnackShareEnabled()) {//分享面板隐藏
            defaultShareLayout.visibility = View.GONE

            val dp20 = DensityUtils.dp2px(20F)
            (previewParentView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = dp20
                leftMargin = dp20
                rightMargin = dp20
            }
            snackShareLayout?.visibility = View.VISIBLE
        }
        // Loads the same cover into both the progress and the done previews; skipped when the
        // cover file is missing.
        if (FileProviderUtil.isFileExist(exportData.videoProject.coverPath)) {
            ImageLoader.with(context).apply {
                load(exportData.videoProject.coverPath)
                into(progressPreview)
            }
            ImageLoader.with(context).apply {
                load(exportData.videoProject.coverPath)
                into(previewImageView)
            }
        }

        // An already exported project goes straight to the done state with progress full, where
        // 10000 means 100%.
        if (exportData.videoProject.state == VideoProjectState.EXPORTED) {
            switchExportState(2)
            progressViewModel?.setProgress(10000)
        } else {
            switchExportState(1)
        }

        //背景
        contentLayout?.apply {
            // When activity is null, this returns from bindExportView itself and not only from the
            // apply block, so setupProgress, initClickListener and the visibility updates below
            // are skipped too.
            val activity = activity ?: return
            // Blurs and tints a bundled drawable, then paints it as contentLayout's background
            // through BackgroundTarget.
            Glide.with(activity)
                    .load(R.drawable.filter_type_footd)
                    .apply(RequestOptions().dontAnimate()
                            .transforms(BlurTransformation(25, 8),
                                    ColorFilterTransformation(activity.resources.getColor(R.color.guide_bg_drark))))
                    .into(BackgroundTarget(this, this))
        }

        setupProgress(exportData)
        initClickListener(exportData)

        // frameRate values 1 and 2 hide edit-again while keeping its layout space.
        editAgainTextView?.visibility = if (exportData.videoProject.frameRate == 1 || exportData.videoProject.frameRate == 2) View.INVISIBLE else View.VISIBLE

        shareAfterExportTip.visibility = if (ExportManager.isShareAfterExportTipEnabled()) View.VISIBLE else View.GONE
    }

    private fun switchExportState(state: Int) {
        // State 1 shows the progress layout and state 2 shows the done layout; any other value
        // changes neither.
        if (state == 1) {
            progressLayout?.visibility = View.VISIBLE
            exportDoneLayout?.visibility = View.GONE
        } else if (state == 2) {
            progressLayout?.visibility = View.GONE
            exportDoneLayout?.visibility = View.VISIBLE
            // The rating dialog appears only when remote config enables it and the
            // FIRST_TIME_EXPORT preference is still true; that preference is then cleared, so the
            // dialog shows once.
            if (AbTestConfig.isRankDialogEnabled()) {
                val showRankDialog = SharedConfig.getInstance().getBoolean("international_first_export_dialog", false)
                val store = PreferenceStore(AppContext.getAppContext())
                if (store.getBoolean("FIRST_TIME_EXPORT", true) && showRankDialog) {
                    showRankDialog()
                    store.putBoolean("FIRST_TIME_EXPORT", false)
                }
            }
        }
        // 仅调试包显示草稿 projectId
        if ("release" == "debug") {
            debugCopyTv.text = "\u6d4b\u8bd5.\u70b9\u6211\u590d\u5236\u3002\u672c\u6b21\u8349\u7a3f\u7684projectId\uff1a" + ProjectIdRecorder.currentProjectId()
            debugCopyTv.visibility = View.VISIBLE
            debugCopyTv.setOnClickListener {
                AppInstallUtil.copyToClipboard(debugCopyTv.context, ProjectIdRecorder.currentProjectId())
            }
        }
    }

    fun initClickListener(exportData: ProjectHolder) {
        exportClose?.setOnClickListener {
            // Fast repeated taps are dropped on every button in this method except layoutIp.
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            showCancelDialog()
        }

        previewControlImageView?.setOnClickListener {
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            onEditorPlayClick()
        }

        layoutIp?.setOnClickListener {
            // Wraps the IP jump URL, encoded, as the common_uri parameter of the internal
            // maincommon route, then closes the export screen after launching it.
            val commonUri = ipData?.jumpUrl
            val uri = Uri.Builder()
                    .scheme(SchemeConstants.SCHEME)
                    .authority("maincommon")
                    .appendQueryParameter("common_uri", Uri.encode(commonUri))
                    .build()

            Logger2.debug(TAG, "layoutIp jump Uri = $uri")

            MainRouteActivity.startWithProject(activity, uri, null)
            activity?.finish()
        }

        exportOkBtn?.setOnClickListener {
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            // TTV projects and other projects log different home-click events.
            if (TimelineUtils.isTtvProject(exportData.videoProject)) {
                Analytics.onEvent("ttv_exported_home_click")
            } else {
                Analytics.onEvent("export_home_click")
            }

            // MV projects return to the MV page with export_done set; all other projects go home
            // to the exported-projects page.
            if (TimelineUtils.isMvProject(exportData.videoProject)) {
                //1mv制作，点击返回mv页
                val activity = activity ?: return@setOnClickListener
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.Builder().scheme(SchemeConstants.SCHEME).authority("mv").build()
                    putExtra("export_done", true)
                }
                activity.startActivity(intent)
                activity.finish()
            } else {
                //关闭结果页，回到首页
                activity?.apply {
                    AppInstallUtil.prepareBackToHome()
                    finish()
                    MainActivity.launchWithRouterPage(this, MainActivity.PAGE_PROJECT_EXPORTED)
                }

            }
        }

        advImage?.setOnClickListener {
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            onAdvClicked()
        }

        editAgainTextView?.setOnClickListener {
            if (ClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            // Reloads the project from drafts by its timestamp; if none is found, nothing happens.
            // Otherwise the editor opens, and the analytics event carries remote_id when a remote
            // copy exists.
            DraftDataManager.getProject(exportData.videoProject.timestamp) { project ->
                project?.let {
                    TaskParams.updateTrackInfo("export_again", TaskParams.editFrom())
                    openEditor(it)
                    RemoteDraftDataManager.getRemoteProjectBy(it.timestamp) { remoteProject ->
                        if (remoteProject == null) {
                            Analytics.onEvent("export_edit_again")
                        } else {
                            Analytics.onEvent("export_edit_again",
                                    ParamsBuilder.build(Pair<String, String>("remote_id", remoteProject.remoteId.toString())))
                        }
                    }
                }
            }
        }
    }

    fun setupProgress(exportData: ProjectHolder) {
        // The progress view gets its finish callback before LiveData observation starts, so the
        // callback is already in place when the first value arrives.
        val listener: ProgressCallback = createProgressListener(exportData)
        bindProgressListener(listener)
        observeProgress(exportData)
    }

    fun setShareTipsPendingFlag(boolean: Boolean) {
        shareTipsPending = boolean
    }

    /**
     * Builds the callback that the bound progress view invokes when it reaches completion.
     */
    fun createProgressListener(exportData: ProjectHolder) = object : ProgressCallback {

        override fun onFinished() {
            val videoProject = exportData.videoProject
            if (TimelineUtils.isTtvProject(videoProject)) {
                Analytics.onEvent("ttv_exported_expose")
            } else {
                Analytics.onEvent("export_view_expose")
            }

            // Closes a cancel dialog left open, since the export can no longer be cancelled.
            dismissCancelDialog()

            switchExportState(2)

            // With no banners, share tips show right away; with banners, they wait for the banner
            // slide-in to end.
            if (adEntities.isEmpty()) {
                showShareTips()
            }

            // The stored copy holds the export results. Its path, size and state are copied into
            // the in-memory project before banners and IP info, which both require EXPORTED, are
            // shown.
            DraftDataManager.getProject(exportData.videoProject.timestamp) { project ->
                if (project != null) {
                    videoProject.exportVideoPath = project.exportVideoPath
                    videoProject.outputSize = project.outputSize
                    videoProject.state = project.state
                    exportData.videoProject = videoProject
                    shareData?.videoProject = exportData.videoProject
                    showAdvIfAvailable()
                    refreshIpInfo()
                } else {
                    Analytics.onErrorEvent("export_task_success_query_db_error",
                            "video_export_success_query_db_null")
                    Logger2.error("ExportActivity", "SQL query VideoProject is null by id:${exportData.videoProject
                            .timestamp}")
                }
            }
        }
    }

    fun bindProgressListener(listener: ProgressCallback) {
        // The progress views take percent values, matching the 0..100 scaling in observeProgress.
        donutProgress.max = 100
        // Style 1 uses the donut view, style 2 the animated view with static tips, and style 3 the
        // animated view with rotating tips. Other styles attach no listener, so onFinished is not
        // called.
        when (AppInfoManager.getExportProgressStyle()) {
            1 -> {
                tipsText.visibility = View.VISIBLE
                textSwitcher.visibility = View.GONE

                donutProgress.visibility = View.VISIBLE
                donutProgress.setListener(listener)

                exportProgressLottie.visibility = View.GONE
            }
            2 -> {
                tipsText.visibility = View.VISIBLE
                textSwitcher.visibility = View.GONE

                donutProgress.visibility = View.GONE
                exportProgressLottie.setMListener(listener)
                exportProgressLottie.visibility = View.VISIBLE
            }
            3 -> {
                tipsText.visibility = View.GONE
                textSwitcher.visibility = View.VISIBLE

                val initTips = getInitTips(context)
                // concat emits the local initial tips before the network tips. Each emission with
                // result 1 and data replaces the switcher's tips, so the server list, arriving
                // last, wins.
                addDisposable(Observable.concat(
                        initTips,
                        RetrofitService.getNetService()
                                .getOutputTips()
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.result == 1 && it.data?.isNotEmpty() == true) {
                                textSwitcher.setTipsData(it.data)
                            }
                        }, TipsErrorHandler))

                donutProgress.visibility = View.GONE
                exportProgressLottie.setMListener(listener)
                exportProgressLottie.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    fun observeProgress(exportData: ProjectHolder) {
        progressViewModel?.progress?.observe(fragment, Observer<Int> {
            // Maps 0..10000 to a whole percent, with null treated as 0. For example, 6789 gives
            // 67.89, floored to 67. adaptProgress then rescales the 0.67 fraction, and the result
            // is turned back into a percent.
            val process = Math.floor(((it ?: 0) * 100f / 10000).toDouble()).toFloat()
            val adaptProcess = ExportManager.adaptProgress(process / 100f) * 100f
            // A non-positive adapted value resets the view to 0; otherwise the view gets the floor
            // of the adapted percent.
            val notTransition = adaptProcess <= 0
            if (notTransition) {
                getProgressView().setProgress(0f)
            } else {
                getProgressView().setProgress(Math.floor(adaptProcess.toDouble()).toFloat(),
                        adaptProcess == 100f || adaptProcess != 0f)
            }

            // When an MV export launched from the landing source reaches 10000, a broadcast tells
            // the landing screen to close.
            if (it == 10000 && TimelineUtils.isMvProject(exportData.videoProject)
                    && TaskParams.launchSource() == "landing") {
                val sendBroadcast = Intent("com.kwai.videoeditor.landingClose")
                context?.sendBroadcast(sendBroadcast)
            }
        })
    }

    private fun getProgressView(): ProgressView {
        // Must stay in step with bindProgressListener: style 1 uses the donut view and every other
        // style uses the animated view.
        return when (AppInfoManager.getExportProgressStyle()) {
            1 -> donutProgress
            else -> exportProgressLottie
        }
    }

    private fun showCancelDialog() {
        // Shown only while the fragment is attached and visible. The negative button cancels the
        // export; the positive button only closes the dialog.
        if (!fragment.isDetached && fragment.isVisible) {
            val activity = this.activity ?: return
            val dialogFragment = ConfirmDialogFragment()
            dialogFragment.setContent(activity.getString(R.string.export_dialog_content), 0, null)
            dialogFragment.setNegativeButton(activity.getString(R.string.export_dialog_no),
                    object : ConfirmDialogFragment.OnButtonClickListener {
                        override fun onClick(fragment: ConfirmDialogFragment, view: View) {
                            progressViewModel?.cancelExport()
                        }
                    })
            dialogFragment.setPositiveButton(activity.getString(R.string.export_dialog_yes), null)

            cancelDialog = dialogFragment
            cancelDialog?.showDialog(activity.fragmentManager, "dialog_tag_cancel_export")
        }

    }

    /**
     * Always returns false, so this listener never consumes back. For an MV project whose done
     * panel is not visible yet, it also opens the cancel dialog.
     */
    override fun onBackPressed(): Boolean {
        val project = exportData?.videoProject
        if (project != null && TimelineUtils.isMvProject(project)) {
            if (exportDoneLayout?.visibility != View.VISIBLE) {
                showCancelDialog()
            }
        }
        return false
    }

    fun bindIpInfo() {
        layoutIp?.visibility = View.VISIBLE
        val options = RequestOptions.circleCropTransform()
        // Requires context and ipLogo to be non-null; the !! operators throw otherwise.
        Glide.with(context!!).load(ipData?.iconUrl).apply(options).into(ipLogo!!)
        ipName?.text = ipData?.text
    }

    private fun refreshIpInfo() {
        // Called from both the IP response and onFinished, so whichever arrives last shows the
        // info, provided the project is exported and data exists.
        val project = exportData?.videoProject
        if (project == null || project.state != VideoProjectState.EXPORTED) {
            return
        }

        ipData?.let {
            bindIpInfo()
        }
    }

    fun showRankDialog() {
        Analytics.onEvent("APP_SCORE_GUIDE_POP")

        val rankDialog = RankDialogFragment()
        // A score of 5 or more opens the app store and lower scores open feedback; every rating is
        // logged with its score.
        rankDialog.setOnRank { score: Int ->
            if (score >= 5) {
                AppInstallUtil.openAppStore(null)
            } else {
                // 反馈
                val helper = FeedbackHelper()
                helper.showFeedback(activity)
            }

            Analytics.onEvent("APP_SCORE_GUIDE_STAR", ParamsBuilder.build(Pair.create("score", score.toString())))
        }

        rankDialog.setOnCancel {
            Analytics.onEvent("APP_SCORE_GUIDE_POP_CLOSE")
        }
        // Requires an attached activity; the !! throws otherwise.
        rankDialog.showDialog(activity!!.fragmentManager, "TAG_RANK")
    }

    private fun showShareTips() {
        // Skipped entirely when the snack share panel is on.
        if (AbTestConfig.isSnackShareEnabled()) {
            return
        }
        val tipsConfig = AppInfoManager.getShareTipsConfig()
        if (tipsConfig.isNotEmpty()) {
            // Positioning runs in post so that the widths and locations it reads come from a
            // completed layout.
            shareTipsText.post {
                val params = shareTipsLayout.layoutParams as FrameLayout.LayoutParams
                val rect = RectHelper.getRelativeRect(exportDoneContent, defaultShareLayout)
                val location = IntArray(2)
                defaultShareRv.getLocationOnScreen(location)
                params.topMargin = rect.top
                // 提示框水平居中对齐分享列表的第一项
                defaultShareRv.adapter?.let {
                    // Centers the tip over the first share item. For example, with screen x 0,
                    // padding 16 on each side, width 1016, 4 items and a 200px tip: 0 + 16 + (1016
                    // - 32) / 4 / 2 - 100 = 39.
                    params.leftMargin = location[0] + defaultShareRv.paddingLeft +
                            (defaultShareRv.width - defaultShareRv.paddingLeft - defaultShareRv.paddingRight) / it.itemCount / 2 -
                            shareTipsLayout.width / 2
                }
                // The tip text is the groupvalue entry of the experiment config.
                val tips = ExperimentGroupHelper.getValue(tipsConfig, "groupvalue")
                shareTipsText.visibility = View.VISIBLE
                shareTipsText.text = tips
            }
        }
    }

    private fun showAdvAnimated() {
        val advImage = advImage ?: return
        // The visibility guard stops rotation between loaded banners from replaying the slide-in;
        // a banner hidden to GONE slides in again.
        if (advImage.visibility == View.VISIBLE) return
        advImage.visibility = View.VISIBLE
        // The banner travels 60dp as the value runs from 0 to maxOffset over 500 ms.
        val maxOffset = AppInstallUtil.dp2px(60f).toFloat()
        val valueAnimator = ValueAnimator.ofFloat(0f, maxOffset)
        valueAnimator.addUpdateListener(AdvShowUpdateListener(valueAnimator, maxOffset, this))
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                // If the fragment is not resumed, the tips wait for onResume through
                // shareTipsPending.
                if (fragment.isResumed) {
                    showShareTips()
                } else {
                    shareTipsPending = true
                }
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationStart(animator: Animator?) {}

        })
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    private fun hideAdvBanner() {
        // Only a visible banner is animated out; AdvHideUpdateListener sets it GONE when the value
        // reaches the end.
        if (advImage?.visibility == View.VISIBLE) {
            val maxOffset = AppInstallUtil.dp2px(60f).toFloat()
            val valueAnimator = ValueAnimator.ofFloat(0f, maxOffset)
            valueAnimator.addUpdateListener(AdvHideUpdateListener(valueAnimator, maxOffset, this))
            valueAnimator.duration = 500
            valueAnimator.start()
        }
    }

    private fun showAdvBanner() {
        // A null handler means the presenter is unbound, which ends the rotation loop here.
        if (handler == null) {
            return
        }
        val advImage = advImage ?: return

        // Reads the banner at currentAdIndex, which scheduleAdvRotation keeps wrapped.
        val adEntity = adEntities[currentAdIndex]

        activity?.let {
            Glide.with(it)
                    .asBitmap()
                    .load(adEntity.coverUrl)
                    .into(object : CustomViewTarget<ImageView, Bitmap>(advImage) {
                        // Each successful load logs an exposure with the frame rate and the banner
                        // id, using 0 when the id is missing.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            advImage.setImageBitmap(resource)
                            showAdvAnimated()
                            val params = HashMap<String, String>()
                            params["video_type"] = exportData?.videoProject?.frameRate.toString()
                            params["id"] = adEntity.bannerId?.toString() ?: "0"
                            Analytics.onEvent("export_view_ad1_expose", params)
                            // A single banner is never rotated; two or more cycle every
                            // ROTATION_DELAY ms.
                            if (adEntities.size > 1) {
                                scheduleAdvRotation(ROTATION_DELAY)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            hideAdvBanner()
                            // A failed image hides the banner and still moves on after the delay.
                            // With one banner the modulo keeps index 0, so the same image is
                            // retried.
                            scheduleAdvRotation(ROTATION_DELAY)
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {
                            advImage.setImageDrawable(placeholder)
                        }
                    })
        }

    }

    private fun scheduleAdvRotation(delayTime: Long) {
        handler?.postDelayed({
            // For example, with 3 banners, index 2 becomes 3 % 3 = 0 and wraps to the first
            // banner.
            currentAdIndex++
            currentAdIndex %= adEntities.size
            showAdvBanner()
        }, delayTime)
    }

    private fun onEditorPlayClick() {
        // Plays the exported file from the stored project. If the in-memory export path is set but
        // the file no longer exists, a toast asks the user to edit again instead.
        exportData?.videoProject?.let { project ->
            DraftDataManager.getProject(project.timestamp) { dbProject ->
                if (dbProject != null) {
                    if (!TextUtils.isEmpty(project.exportVideoPath) && !File(project.exportVideoPath).exists()) {
                        context?.let {
                            ToastBuilder.makeText(it, it.getString(R.string.export_work_was_delete_pls_edit_again), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // The !! throws if the stored project has no export path.
                        startPreview(dbProject.exportVideoPath!!, project.timestamp)
                    }
                } else {
                    Logger2.error("ExportActivity", "SQL query VideoProject is null by id:${project.timestamp}")
                }
            }
        }
    }

    private fun openEditor(project: VideoProject) {
        activity?.let {
            // The export screen finishes only when the editor reports that resources were prepared
            // OK.
            EditorActivity.launch(it, project, object : ResourcePrepareListener {
                override fun onPrepareFinished(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) {
                    if (result == ProjectUpgradePrepareHelper.ResourcePrepareResult.OK) {
                        activity?.finish()
                    }
                }
            })
        }
    }

    private fun startPreview(path: String, id: Long) {
        MainPreviewActivity.startPreview(activity, id, path, MainPreviewFrom.FROM_EXPORT)
    }

    private fun onAdvClicked() {
        // The track info is updated even if the index check below returns early; that early return
        // skips the click log and the jump.
        TaskParams.updateTrackInfo("banner_export", TaskParams.exportFrom())

        if (currentAdIndex >= adEntities.size || currentAdIndex < 0) {
            return
        }
        val adEntity = adEntities[currentAdIndex]
        val params = HashMap<String, String>()
        params["video_type"] = exportData?.videoProject?.frameRate.toString()
        params["id"] = adEntity.bannerId?.toString() ?: "0"
        Analytics.onEvent("export_view_ad1_click", params)
        when (adEntity.bannerJumpType) {
            // Type 1 opens jumpParams as a VIEW intent.
            1 -> {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(adEntity.jumpParams)
                activity?.startActivity(intent)
            }
            2 -> {
                // Type 2 parses jumpParams as JSON. With the checked package installed, it opens
                // that app's profile scheme for id; otherwise it opens a web page for code in
                // WebActivity.
                val jumpParams = StringUtilKt.jsonStrToMap(adEntity.jumpParams)
                if (AppInstallUtil.isAppInstalled(activity, "com.smile.gifmaker")) {
                    if (!TextUtils.isEmpty(jumpParams["id"])) {
                        val macroUrl = String.format("kwai://profile/%s?followRefer=62",
                                jumpParams["id"])
                        val schemeUri = Uri.parse(macroUrl).buildUpon()
                        schemeUri.appendQueryParameter("showTopBar", true.toString())
                        schemeUri.appendQueryParameter("bgColor", "#FFFFFF")
                        val uri = schemeUri.build()
                        // Only a URI whose scheme starts with kwai is handed to openSchemeUri.
                        if (uri.scheme != null && uri.scheme?.startsWith("kwai") == true) {
                            AppInstallUtil.openSchemeUri(
                                    activity,
                                    activity?.getString(R.string.toast_not_install),
                                    uri)
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(jumpParams["code"])) {
                        val sb = StringBuilder()
                        sb.append("http://www.video.example/fw/user/")
                                .append(jumpParams["code"])
                                .append("?followRefer=62")
                        val url = sb.toString()

                        val uri = Uri.Builder()
                                .scheme("kuaiying")
                                .authority("web")
                                .appendQueryParameter("url", url)
                                .build()
                        WebActivity.startWithUri(uri, activity)
                    }
                }
            }
            // Type 3 banners log the click but perform no jump.
            3 -> {
                //不处理跳转
            }
            8 -> {
                jumpToAdvTarget(adEntity)
            }
            else -> {
                //如果路由没有找到相应的页面，就用备用的条件去跳转(8：微信）
                val packageName = Uri.parse(adEntity.jumpParams).getQueryParameter("packageName")
                        ?: ""
                if (packageName.isNotEmpty() && !AppInstallUtil.isAppInstalled(AppContext.getAppContext(), packageName)) {
                    AppInstallUtil.openMarket(packageName)
                } else {
                    // A null bannerJumpType is routed as 7. When routing fails and the backup type
                    // is 8, jumpToAdvTarget runs instead.
                    val jump = JumpRouter.jump(context!!, adEntity.bannerJumpType
                            ?: 7, adEntity.jumpParams, adEntity.jumpParamsBackup)
                    if (!jump && adEntity.bannerJumpTypeBackup == 8) {
                        jumpToAdvTarget(adEntity)
                    }
                }
                // The ad click callback is reported only from this branch.
                adEntity.adClickCallback?.let {
                    StatisticsReporter.reportAdClick(it)
                }
            }
        }
    }

    fun jumpToAdvTarget(adEntity: AdvEntity) {
        // Requires the checked package to be installed; otherwise it shows skip_failed and stops.
        if (!AppInstallUtil.isAppInstalled(AppContext.getAppContext(), "com.tencent.mm")) {
            ToastUtils.showToast(context, context?.getString(R.string.skip_failed))
            return
        }

        // Type 8 banners carry their target in jumpParams; banners reaching this method through
        // the backup route use jumpParamsBackup.
        val uri: Uri = if (adEntity.bannerJumpType == 8) {
            Uri.parse(adEntity.jumpParams)
        } else {
            Uri.parse(adEntity.jumpParamsBackup)
        }
        val appId = uri.getQueryParameter("appId")//小程序原始id
        // A missing or empty appId aborts with the same toast.
        if (TextUtils.isEmpty(appId)) {
            ToastUtils.showToast(context, context?.getString(R.string.skip_failed))
            return
        }
        //微信端所需的部分参数
        var params: String? = uri.getQueryParameter("path")
        // The channel query is appended only to a non-empty path; a missing path is passed on as
        // null.
        if (!params.isNullOrEmpty()) {
            val data = "channel=kuaiying/output_banner"
            params = UrlHelper.appendQuery(params, data)
        }
        ShareHandler.openMiniProgram(appId, params, activity)
    }

    /**
     * Collects resource identifiers for the IP lookup. An MV project sends only its MV id, or an
     * empty string if there is none. Any other project sends its camera MV id when present, each
     * remote picture or video track URL, and each non-empty resource id of audio type 4.
     */
    fun buildIpRequestParam(videoProject: VideoProject?): IPRequestParamData {
        val params = mutableListOf<IPParamData>()
        val addedUri = arrayListOf<String>()
        if (videoProject != null && TimelineUtils.isMvProject(videoProject)) {
            val url = videoProject.projectModel.mvAsset?.mvId ?: ""
            params += IPParamData(IPResourceType.MV.value.toString(), url, "")
        } else {
            videoProject?.projectModel?.mvAsset?.apply {
                val url = mvId
                params += IPParamData(IPResourceType.CAMERA_MV.value.toString(), url, "")
            }

            videoProject?.trackAssets?.apply {
                if (this.isNotEmpty()) {
                    this.forEach {
                        // addedUri deduplicates by local path across both tracks and audio, so two
                        // clips cut from one file send a single entry.
                        if (!addedUri.contains(it.path)) {
                            addedUri += it.path
                            // Only resources whose path starts with http are sent; among tracks,
                            // only picture and video types add an entry.
                            if (it.resourcePath.startsWith("http")) {
                                if (it.trackType == Clip.PlayerTrackType.pictureType()) {
                                    val url = it.resourcePath
                                    params += IPParamData(IPResourceType.NET_PIC.value.toString(), url, "")
                                } else if (it.trackType == Clip.PlayerTrackType.videoType()) {
                                    val url = it.resourcePath
                                    params += IPParamData(IPResourceType.NET_VIDEO.value.toString(), url, "")
                                }
                            }
                        }
                    }
                }
            }

            videoProject?.audioAssets?.apply {
                if (this.isNotEmpty()) {
                    this.forEach {
                        // Only audio type 4 with a non-empty resourceId is sent, tagged with the
                        // music inner type.
                        if (it.audioType == 4) {
                            val musicInfo = it.resourceId.takeIf { id -> id.isNotEmpty() }
                            if (musicInfo != null) {
                                if (!addedUri.contains(it.path)) {
                                    addedUri += it.path
                                    val url = musicInfo
                                    params += IPParamData(IPResourceType.MUSIC.value.toString(), url, IPInnerType.MUSIC_DOWNLOAD_FROM_KWAI.value)
                                }
                            }
                        }
                    }
                }
            }

        }


        // A null project yields a request with an empty list.
        return IPRequestParamData(params)
    }


}
