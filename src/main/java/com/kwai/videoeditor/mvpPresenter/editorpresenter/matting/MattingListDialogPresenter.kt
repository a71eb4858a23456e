/*
 * Drives a dialog that applies a chosen cutout type to the selected clip, either from a cached
 * result or from a cloud task. A selection goes through onItemSelected, which checks
 * MattingResultCache under a key made from the source path and type. On a miss it loads a result
 * path on the IO scheduler and, for HEAD_SEG, runs a face check. It then asks once for cloud
 * consent, stored in PreferenceStore, and submits a task whose status callbacks drive a loading
 * overlay on the window's decor view. The shared fields currentTrack, type, taskId and startTime
 * are set by selection and submission and read by later callbacks.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.matting

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.basetranscode.TransCodeTaskManager
import com.kwai.videoeditor.cloudtask.network.UploadUtils
import com.kwai.videoeditor.common.entity.TransCodeStatus
import com.kwai.videoeditor.common.entity.cloud.CloudItemEntity
import com.kwai.videoeditor.common.entity.cloud.CloudTransCodeInfo
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.PreProcessor
import com.kwai.videoeditor.utils.tracer.TranscodePathUtil
import com.kwai.videoeditor.widget.DonutProgress
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel

import java.util.concurrent.Callable

import com.velbeno.utility.TextUtils

import unnamed.AndroidSchedulers
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.ClickFilter
import unnamed.ClipCacheUtils
import unnamed.Consumer
import unnamed.ConfirmDialog
import unnamed.CutoutTypeUtils
import unnamed.EditorDialog
import unnamed.EditorResManager
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FaceDetectChecker
import unnamed.Function
import unnamed.CloudConfig
import unnamed.MattingAdapter
import unnamed.MattingResultCache
import unnamed.MediaFileUtils
import unnamed.MessageToast
import unnamed.NetworkUtils
import io.reactivex.Observable
import unnamed.EditorTrackHelper
import unnamed.IoScheduler
import unnamed.PickItemType
import unnamed.PreferenceStore
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TransCodeCallback
import unnamed.VideoEditorApplication

class MattingListDialogPresenter : BasePresenter(), BackPressListener, MattingAdapter.OnItemSelectedListener {

  companion object

  @BindView(R.id.tv_dialog_title)
  lateinit var dialogTitle: TextView

  @BindView(R.id.recyclerView)
  lateinit var recyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>

  lateinit var editorDialog: EditorDialog

  lateinit var videoEditor: VideoEditor

  lateinit var videoPlayer: VideoPlayer

  lateinit var editorActivityViewModel: EditorActivityViewModel

  lateinit var extraInfo: ExtraInfo

  /**
   * Holds this presenter only between initTitle and closeDialog or onUnbind, so back presses reach
   * it just while the dialog is set up for a track.
   */
  private lateinit var mBackPressListeners: ArrayList<BackPressListener>

  private var mattingAdapter: MattingAdapter? = null

  private var currentTrack: Clip? = null

  /**
   * Seek events refresh the adapter only when the resolved track's position differs from this
   * value. Because it starts at 0.0, a first seek to a track at position 0.0 is treated as
   * unchanged.
   */
  private var lastPosition = 0.0

  /**
   * Cutout type of the last picked item, where null means matting is removed. It feeds the cache
   * key, the analytics reports and the cloud submission.
   */
  private var type: String? = null

  private var decorView: ViewGroup? = null
  private var loadingView: ViewGroup? = null
  private var progressView: DonutProgress? = null
  /**
   * Id returned by submit, which the overlay's cancel button uses to cancel the task.
   */
  private var taskId: String? = null

  /**
   * Set when a cloud run starts, so reportProcessResult can report the elapsed milliseconds.
   */
  private var startTime = 0L

  override fun onBind() {
    super.onBind()
    val ctx = context!!
    UploadUtils.attach(ctx)
    videoPlayer.pause()
    val selectData = editorActivityViewModel.selectTrackData.value

    // On every seek the clip under the player is resolved again and becomes currentTrack, so later
    // selections apply to the clip now shown.
    addDisposable(videoPlayer.seekFlowable.subscribe(Consumer<PlayerAction> {
      resolveTrack()?.let { track ->
        currentTrack = track
        val isTrackChanged = track.trackType() == Clip.VIDEO
        val position = track.position()
        if (lastPosition != position) {
          lastPosition = position
          // True only for an AUDIO-kind track whose type is not VIDEO; only in that case does the
          // adapter also receive the processed path.
          val notSave = track.trackKind() == Clip.AUDIO && !isTrackChanged
          mattingAdapter?.updateSaveState(notSave)
          if (notSave) {
            mattingAdapter?.setProcessed(getProcessedPath(track))
          }
        }
      }
    }, ErrorReporter.create("", 110)))

    // If no track resolves, mattingAdapter stays null, and the title and back-press registration
    // are skipped.
    resolveTrack()?.let { track ->
      currentTrack = track
      mattingAdapter = MattingAdapter(recyclerView, activity, getProcessedPath(track), this)
      initTitle()
    }
    videoEditor.refresh()
  }

  override fun onUnbind() {
    super.onUnbind()
    mBackPressListeners.remove(this)
    mattingAdapter = null
    // Cached results are dropped on unbind, so they last only while this dialog is bound.
    MattingResultCache.clear()
  }

  private fun reportCutoutItemClick() {
    val params = HashMap<String, String>()
    // A null type is reported as the literal "NULL" instead of leaving the key out.
    if (type == null) {
      params["type"] = "NULL"
    }
    type?.let {
      params["type"] = it
    }
    Analytics.report("edit_ai_cutout_item_click", params)
  }

  private fun resolveTrack(): Clip? {
    // Picture-in-picture clips are found by the selected track's id, so a selection must exist
    // here or the `!!` throws.
    return if (extraInfo["track_type"] == TrackType.PICTURE_IN_PICTURE) {
      videoEditor.timeline.getClipById(editorActivityViewModel.selectTrackData.value?.id!!)
    } else {
      EditorTrackHelper.getClip(videoEditor, videoPlayer)
    }
  }

  private fun removeLoadingView() {
    // Posted to the decor view, so the removal runs on its UI thread whichever thread calls this.
    decorView?.post {
      decorView?.removeView(loadingView)
    }
  }

  private fun initTitle() {
    dialogTitle.text = getString(R.string.smart_matting)
    mBackPressListeners.add(this)
  }

  private fun closeDialog() {
    // An undo step is recorded only when the editor has changes, so opening and closing with no
    // edit adds nothing to history.
    if (videoEditor.hasChanges()) {
      editorActivityViewModel.pushStep(context!!.getString(R.string.back_step_tips, context?.getString(R.string.smart_matting)))
    }
    mBackPressListeners.remove(this)
    editorDialog.dismiss()
  }

  private fun showLoadingView() {
    // The overlay is inflated once and reused; later calls only reset progress to 0 and attach it
    // again.
    if (loadingView == null) {
      val inflater = LayoutInflater.from(activity)
      loadingView = inflater.inflate(R.layout.matting_handle_loading, null) as ViewGroup
      progressView = loadingView?.findViewById(R.id.progress)
      val cancelIv = loadingView?.findViewById<View>(R.id.progress_cancel) as View
      // Cancel stops the task and reports "cancel" only when a task id exists; the overlay is
      // removed either way.
      cancelIv.setOnClickListener { v ->
        taskId?.apply {
          TransCodeTaskManager.getInstance().cancel(this)
          reportProcessResult("cancel")
        }
        decorView?.post {
          decorView?.removeView(loadingView)
        }
      }
    }
    decorView = activity.window.decorView as ViewGroup
    val layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    layoutParams.gravity = Gravity.CENTER
    progressView?.progress = 0f
    loadingView?.layoutParams = layoutParams
    decorView?.addView(loadingView)
  }

  override fun onBackPressed(): Boolean {
    loadingView?.let {
      // a removed loading view keeps its visibility, so only an attached one counts as shown
      if (it.visibility == View.VISIBLE && it.parent != null) {
        removeLoadingView()
        return true
      }
    }
    closeDialog()
    return true
  }

  @OnClick(R.id.tv_dialog_confirm)
  fun onConfirm(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }
    closeDialog()
  }

  /**
   * For example, "/a/b.mp4" with type "HEAD_SEG" gives "/a/b.mp4&HEAD_SEG"; a null type is
   * rendered as "null" in the key.
   */
  private fun buildCacheKey(filePath: String): String = "$filePath&$type"

  private fun reportDetectionResult(success: Boolean) {
    val params = HashMap<String, String>()
    type?.let {
      params["type"] = it
    }
    if (success) {
      params["result"] = "success"
    } else {
      params["result"] = "failed"
    }
    Analytics.report("edit_ai_cutout_detection", params)
  }

  /**
   * Without a network connection it shows a toast and returns before anything is recorded; with a
   * null type only startTime changes.
   */
  private fun startCloudMatting(path: String, type: String?) {
    if (!NetworkUtils.isConnected(activity)) {
      ToastUtils.show(R.string.net_error_retry)
      return
    }

    startTime = System.currentTimeMillis()

    if (type != null) {
      val itemList = ArrayList<CloudItemEntity>()
      val resultPaths = ArrayList<String>()

      // The output path is built for the entity with a "png" extension; with one entry, the loop
      // yields one item and its matching result path at the same index.
      val workspaceInfos = HashMap<String, CloudItemEntity>()
      val entity = CloudItemEntity(path, type)
      workspaceInfos[TranscodePathUtil.buildPath(entity, null, "png")] = entity

      for (key in workspaceInfos.keys) {
        val info = workspaceInfos[key]
        if (info != null) {
          resultPaths.add(key)
          itemList.add(info)
        }
      }

      showLoadingView()

      val cloudTransCodeInfo = CloudTransCodeInfo(itemList, resultPaths, CloudConfig.bucket, CloudConfig.region)
      // A new callback is registered on each call, and it routes every status to handleTaskStatus
      // with this call's source path.
      TransCodeTaskManager.getInstance().addCallback(object : TransCodeCallback() {
        override fun onStatus(status: TransCodeStatus) {
          handleTaskStatus(path, status)
        }
      })

      val transCodeManager = TransCodeTaskManager.getInstance()
      taskId = transCodeManager.submit(cloudTransCodeInfo, VideoEditorApplication.getContext())
    }
  }

  /**
   * Reads the result path of the timeline processor attached to the track, or null when there is
   * no processor.
   */
  private fun getProcessedPath(track: Clip): String? {
    return TimelineUtils.getProcessor(videoEditor.timeline, track)?.resultPath
  }

  override fun onItemSelected(bean: MattingAdapter.Item, index: Int) {
    type = bean.type
    // Choosing the no-type item applies an empty result path.
    if (type == null) {
      applyResult("");//remove matting
    } else {
      currentTrack?.apply {
        val processor = TimelineUtils.getProcessor(videoEditor.timeline, this)
        // The processor's source path wins over the clip's own path. An invalid file returns from
        // onItemSelected itself, so the click is not reported.
        val filePath: String? = processor?.path ?: this.path
        if (!MediaFileUtils.isValid(filePath)) {
          return
        }
        val mattingResult = buildCacheKey(filePath!!).run {
          MattingResultCache.store().get(this, null)
        }
        // A cached result counts only if its file is still valid. On a miss, HEAD_SEG marks the
        // item state true, and processMatting later sets it back to false.
        if (mattingResult == null || !MediaFileUtils.isValid(mattingResult)) {
          if (this@MattingListDialogPresenter.type == "HEAD_SEG") {
            mattingAdapter?.updateItemState(true, index)
          }
          processMatting(filePath, index)
        } else {
          applyResult(mattingResult)
        }
      }
    }

    reportCutoutItemClick()
  }

  private fun applyResult(resultPath: String?) {
    currentTrack?.apply {
      // Stores the result on the clip under the current type, then refreshes the adapter from the
      // timeline processor so it shows what was actually saved.
      ClipCacheUtils.save(videoEditor, this, this@MattingListDialogPresenter.type, resultPath)
      mattingAdapter?.setProcessed(getProcessedPath(this))
    }
  }

  /**
   * Wrapped as a Callable so the cache lookup runs inside the Observable on the IO scheduler.
   */
  private class ResultPathLoader(private val path: String) : Callable<String> {
    override fun call(): String {
      return MattingResultCache.resultPathOf(path)
    }
  }

  private fun processMatting(filePath: String, index: Int) {
    addDisposable(Observable.fromCallable(ResultPathLoader(filePath))
        .map(object : Function<String, String> {
          override fun apply(resultPath: String): String {
            // For HEAD_SEG, a failed face check maps the result to "", which AllowMattingConsumer
            // treats as no result; other types pass through unchanged.
            return if (type == "HEAD_SEG" && !checkMattingResult(resultPath)) "" else resultPath
          }
        })
        .subscribeOn(IoScheduler.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(AllowMattingConsumer(index, filePath), Consumer {
          // On any error in the chain the item state is reset to false, so the item does not stay
          // marked.
          ErrorReporter.report("", 287, it)
          mattingAdapter?.updateItemState(false, index)
        }))
  }

  private inner class AllowMattingConsumer(private val itemIndex: Int, private val path: String) : Consumer<String> {
    override fun accept(result: String?) {
      // An empty result only resets the item state. Otherwise consent is checked: if already
      // granted, cloud matting starts at once; if not, a confirm dialog asks first.
      if (!TextUtils.isEmpty(result)) {
        with (PreferenceStore.getInstance()) {
          val hasAllowMatting = getBoolean("hasAllowMatting", false)
          mattingAdapter?.updateItemState(false, itemIndex)
          if (hasAllowMatting) {
            startCloudMatting(path, type)
          } else {
            val confirmDialog = ConfirmDialog()
            confirmDialog.setTexts(this@MattingListDialogPresenter.context?.getString(R.string.share_long_video_prompt), 0,
                this@MattingListDialogPresenter.context?.getString(R.string.allow_cloud_render_tip))
            confirmDialog.setCancel(this@MattingListDialogPresenter.context?.getString(R.string.all_cancel), CancelListener())
            confirmDialog.setAgree(this@MattingListDialogPresenter.context?.getString(R.string.agree), AgreeListener(this))
            confirmDialog.show(activity.fragmentManager, "checkShowAllow")
            Analytics.report("edit_cloud_authorization_show")
          }
        }
      } else {
        mattingAdapter?.updateItemState(false, itemIndex)
      }
    }

    /**
     * Starts the cloud run and then stores consent, so later selections skip the dialog.
     */
    inner class AgreeListener(private val store: PreferenceStore) : ConfirmDialog.OnAgreeListener {
      override fun onAgreeClick(fragment: ConfirmDialog, view: View) {
        startCloudMatting(path, type)
        store.putBoolean("hasAllowMatting", true)
        val params = HashMap<String, String>()
        params["type"] = type ?: ""
        Analytics.report("edit_cloud_authorization_agree_click", params)
      }
    }

    /**
     * Only reports the click; nothing is started and consent stays unset, so the dialog shows
     * again on the next selection.
     */
    inner class CancelListener : ConfirmDialog.OnCancelListener {
      override fun onCancelClick(fragment: ConfirmDialog, view: View) {
        Analytics.report("edit_cloud_authorization_cancel_click")
      }
    }

  }

  /**
   * Only HEAD_SEG can pass; any other type reports a failed detection and returns false. This runs
   * on the IO scheduler, which is why the no-face toast is posted to the RecyclerView.
   */
  private fun checkMattingResult(resultPath: String): Boolean {
    val typeCode = CutoutTypeUtils.typeCode(resultPath)
    var success = false
    when (type) {
      "HEAD_SEG" -> {
        if (FaceDetectChecker.check(EditorResManager.getYlabDirPath(),
                MattingResultCache.keyOf(resultPath), typeCode)) {
          success = true
        } else {
          recyclerView.run {
            post {
              MessageToast.show(activity.getString(R.string.matting_no_reco_face))
            }
          }
        }
      }
    }
    reportDetectionResult(success)
    return success
  }

  // status 1: finished, 4 and 5: failed, 2: still running
  private fun handleTaskStatus(filePath: String, status: TransCodeStatus) {
    // On completion with a path, the result is applied and cached under the source-path key, so
    // choosing the same type again hits the cache. The overlay is removed even when the path is
    // null.
    if (status.status == 1) {
      status.path?.let {
        applyResult(it)
        it.run {
          MattingResultCache.store().put(buildCacheKey(filePath), this)
        }
      }
      removeLoadingView()
      MessageToast.show(activity.getString(R.string.matting_success))
      reportProcessResult("success")
    } else if (status.status == 4 || status.status == 5) {
      removeLoadingView()
      MessageToast.show(activity.getString(R.string.matting_fail))
      reportProcessResult("failed", status.failedReason, status.failedCode.toString())
    } else if (status.status == 2) {
      // Progress is scaled by 100, so a processing progress of 0.35 shows as 35; an invisible
      // overlay is made visible first.
      decorView?.run {
        post {
          if (loadingView != null && loadingView!!.visibility == View.INVISIBLE) {
            loadingView?.visibility = View.VISIBLE
          }
          progressView?.progress = status.processingProgress.toFloat() * 100
        }
      }
    } else {
      // Any other status code only removes the overlay.
      removeLoadingView()
    }
  }

  private fun reportProcessResult(result: String, failedReason: String? = null, failedCode: String? = null) {
    val params = HashMap<String, String>()
    // When type is null, the event is still reported but with no parameters.
    type?.let {
      params["type"] = it
      params["result"] = result
      params["time"] = (System.currentTimeMillis() - startTime).toString()

      failedCode?.let {
        params["failed_code"] = failedCode
      }

      failedReason?.let {
        params["failed_reason"] = failedReason
      }
    }

    Analytics.report("edit_ai_cutout_generate_process", params)
  }

}
