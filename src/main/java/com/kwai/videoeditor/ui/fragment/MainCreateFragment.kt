/*
 * Drives the create tab of the home screen. The fragment picks one of two parallel view sets from
 * AppInfoManager.isNewCreateUi, hides the other, and routes taps on the start, camera, text video,
 * spark, lab and task list entries to permission checks, deep links or activities. Draft dialog
 * callbacks are fanned out to the lazily built MainCreatePresenter through three listener lists.
 * Lab messages are fetched on resume, unhide, first attach and task list events, then turned into
 * dot tips and a timed bubble by updateLabUi and showLabBubble. RxBus subscriptions, the presenter
 * and the disposable set are torn down together in onDestroyView.
 */
package com.kwai.videoeditor.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.airbnb.lottie.LottieAnimationView
import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.SparkListActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.common.remoteproject.RemoteDraftDataManager
import com.kwai.videoeditor.common.remoteproject.RemoteVideoProject
import com.kwai.videoeditor.dialogFragment.RenameDialogFragment
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpPresenter.mainPresenter.MainCreatePresenter
import com.kwai.videoeditor.mvpPresenter.mainPresenter.MainManagerPresenter
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.support.init.module.DvaInitModule
import com.kwai.videoeditor.utils.permissions.PermissionHelper
import com.kwai.videoeditor.widget.customView.NewTipsView

import kotlin.math.roundToInt

import unnamed.ActivityPresenter
import unnamed.AkaiManager
import unnamed.Analytics
import unnamed.AppInfoManager
import unnamed.AppInstallUtil
import unnamed.ClickFilter
import unnamed.DisplayUtils
import unnamed.ErrorReporter
import unnamed.ImageLoader
import unnamed.LabBubbleDataManager
import unnamed.LabMessagePopup
import unnamed.Logger2
import unnamed.ProjectDeletedEvent
import unnamed.ProjectLoadedEvent
import unnamed.RemoteUrls
import unnamed.RxBus
import unnamed.SourceRecorder
import unnamed.SwitchConfigManager
import unnamed.TabSwitchListener
import unnamed.TaskListsEvent
import unnamed.TaskParams
import unnamed.ToastUtils
import unnamed.VideoEditorApplication
import unnamed.VideoProject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer

class MainCreateFragment : BaseFragment<ActivityPresenter>(),
    TabSwitchListener,
    MainEditDialogFragment.EditDialogInterface,
    ProjectDeleteConfirmDialog.DeleteDialogInterface,
    MainDeleteDialogFragment.DeleteDialogListener,
    RenameDialogFragment.RenameDialogListener {

  /**
   * Asset paths fed to the Lottie view when the lab icon animation is enabled: the animation file
   * and its image folder.
   */
  companion object {
    var LAB_ICON_PATH = "lab/lab_icon.json"
    var LAB_IMAGES_PATH = "lab/images"
  }

  /**
   * Set in onViewCreated from the remote switch; it gates the lab fetches in onViewCreated,
   * onResume and onHiddenChanged and the lab entry setup on the old UI.
   */
  private var remoteWatermarkEnabled: Boolean = false
  // 是否使用新版UI
  private var newUiEnabled = false
  /**
   * Set when a TaskListsEvent for editTabId arrives; the next fetchLabMessage result consumes it
   * and clears tips instead of showing them.
   */
  private var backFromTaskList = false
  /**
   * Tab ids compared against TaskListsEvent.tabId: pendingTabId clears all tips, editTabId
   * triggers a refetch.
   */
  private val pendingTabId = 0
  private val editTabId = 1

  @BindView(R.id.lab_toolbox_icon)
  lateinit var labToolboxIcon: LottieAnimationView

  @BindView(R.id.lab_toolbox_icon_new)
  lateinit var labToolboxIconNew: LinearLayout

  /**
   * At most one lab bubble is kept here; showLabBubble dismisses the previous one before creating
   * another, and dismissLabBubble nulls the field.
   */
  var labBubblePopup: LabMessagePopup? = null
  @BindView(R.id.lab_toolbox_icon_with_tips)
  lateinit var labToolboxIconWithTips: RelativeLayout

  @BindView(R.id.lab_toolbox_icon_with_tips_new)
  lateinit var labToolboxIconWithTipsNew: RelativeLayout

  /**
   * Each tip is non-null only while shown: the show methods create one only when null, the hide
   * methods null it, and the click handlers report sign 1 when the tip exists.
   */
  private var toolboxTip: NewTipsView? = null
  private var toolboxNewTip: NewTipsView? = null
  private var taskListsTip: NewTipsView? = null
  /**
   * Filled only by the presenter initializer at the end of the class; this fragment's dialog
   * callbacks forward to every entry.
   */
  private var editDialogListeners: MutableList<MainEditDialogFragment.EditDialogInterface> = mutableListOf()
  private var renameDialogListeners: MutableList<RenameDialogFragment.RenameDialogListener> = mutableListOf()
  private var deleteDialogListeners: MutableList<ProjectDeleteConfirmDialog.DeleteDialogInterface> = mutableListOf()
  /**
   * Holds the lab message fetch subscriptions; disposed in onDestroyView.
   */
  private var disposables = CompositeDisposable()
  private val labBubbleDataManager by lazy {
    LabBubbleDataManager()
  }

  @BindView(R.id.my_spark_text_view)
  lateinit var mySparkView: TextView

  @BindView(R.id.my_spark_text_view_new)
  lateinit var mySparkViewNew: TextView


  @BindView(R.id.main_start_create_iv)
  lateinit var mAnimationImageView: ImageView

  @BindView(R.id.task_lists_icon)
  lateinit var taskListsIcon: ImageView

  @BindView(R.id.task_lists_icon_with_tips)
  lateinit var taskListsIconWithTips: RelativeLayout

  @BindView(R.id.top_header)
  lateinit var topHeader: LinearLayout

  @BindView(R.id.top_header_new)
  lateinit var topHeaderNew: LinearLayout

  /**
   * Hides the old UI toolbox dot and clears the field so showToolboxTip can build a fresh one.
   */
  private fun hideToolboxTip() {
    toolboxTip?.hide(labToolboxIconWithTips)
    toolboxTip = null
  }

  private fun hideToolboxNewTip() {
    toolboxNewTip?.hide(labToolboxIconWithTipsNew)
    toolboxNewTip = null
  }

  private fun hideTaskListsTip() {
    taskListsTip?.hide(taskListsIconWithTips)
    taskListsTip = null
  }

  /**
   * Resets the lab data state and removes the task list dot and the bubble; the toolbox tips are
   * left as they are.
   */
  private fun hideAllTips() {
    labBubbleDataManager.reset()
    hideTaskListsTip()
    dismissLabBubble()
  }

  private fun dismissLabBubble() {
    labBubblePopup?.dismiss()
    labBubblePopup = null
  }

  /**
   * Registered only under the new UI; the subscription is bound to this fragment so RxBus.unbind
   * in onDestroyView releases it.
   */
  private fun subscribeTaskListsEvents() {
    RxBus.getInstance().subscribe(TaskListsEvent::class.java, Consumer<TaskListsEvent> {
      Logger2.d("isBackFromTaskListsPage", "${backFromTaskList}${it.tabId}")
      if (it.tabId == pendingTabId) {
        hideAllTips()
      } else if (it.tabId == editTabId) {
        // Marks the return so the fetch that follows hides tips rather than showing them; see
        // fetchLabMessage.
        backFromTaskList = true
        fetchLabMessage()
      }
    }, Consumer<Throwable> { t ->
      ErrorReporter.report("", 269, t)
      t.printStackTrace()
    }).also {
      RxBus.getInstance().bind(this, it)
    }
  }

  private fun reportTabClick() {
    Analytics.trackEventWithParams("tab_click", TaskParams.builder.build(
        Pair("type", "1")))
  }

  override fun getLayoutId() = R.layout.fragment_main_create

  override fun initViews() {
  }

  override fun loadData() {
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Read once per view; the branches below and the lab and spark helpers pick their view set
    // from this flag.
    newUiEnabled = AppInfoManager.isNewCreateUi()
    if(newUiEnabled) {
      subscribeTaskListsEvents()
    }

    // Shows a success toast when a project reports the imported state while this tab is visible;
    // other states and a null state are ignored.
    RxBus.getInstance().subscribe(ProjectLoadedEvent::class.java, Consumer<ProjectLoadedEvent> {
      it.state?.let { state ->
        if (state == RemoteVideoProject.State.IMPORTED.value && !isHidden) {
          ToastUtils.showShort(VideoEditorApplication.getInstance(), getString(R.string.load_success))
        }
      }
    }, Consumer<Throwable> { t ->
      ErrorReporter.report("", 171, t)
    }).also {
      RxBus.getInstance().bind(this, it)
    }

    // New UI hides the old header and background and swaps the body background; old UI hides the
    // new header, sets the tab text to 15sp, loads the animated start image with 24 rounding and
    // marks the layout background drawable invisible.
    if (newUiEnabled) {
      topHeader.visibility = View.GONE
      view.findViewById<ImageView>(R.id.main_create_background)?.visibility = View.GONE
      view.findViewById<RelativeLayout>(R.id.main_create_body)?.setBackgroundResource(R.drawable.main_create_fragment_bg_new)
    } else {
      topHeaderNew.visibility = View.GONE
      view.findViewById<TextView>(R.id.tab_item_text)?.let { textView ->
        textView.textSize = 15f
      }


      ImageLoader.with(context).apply {
        load("https://static.images.example/udata/pkg/youth-web-cdn/hecheng2.gif")
        placeholder(R.drawable.main_start_create_gradient_bg)
        config(Bitmap.Config.ARGB_8888)
        round(24)
        into(mAnimationImageView)
      }

      view.findViewById<LinearLayout>(R.id.main_create_layout)?.let { linearLayout ->
        linearLayout.background?.let { drawable ->
          drawable.setVisible(false, false)
        }
      }
    }

    // This first access builds the lazy presenter, which registers itself in the three listener
    // lists before create and bind run.
    presenter.create(view)
    presenter.bind(this)

    // Defaults to true when the switch has no value; when true, the text video icon is hidden, the
    // lab entry is shown on the old UI and a lab fetch is queued for attach.
    remoteWatermarkEnabled = SwitchConfigManager.getInstance().getBoolean("android_rn_remove_watermark", true)
    Logger2.d("MainCreatePresenter", "SwitchConfig :: " + SwitchConfigManager.getInstance().all)
    Logger2.d("MainCreatePresenter", "SwitchConfig :: android_rn_remove_watermark->$remoteWatermarkEnabled")
    if (remoteWatermarkEnabled) {
      if (newUiEnabled) {
        view.findViewById<ImageView>(R.id.text_video_icon_new)?.let { imageView ->
          imageView.visibility = View.GONE
        }
      } else {
        view.findViewById<ImageView>(R.id.text_video_icon)?.let { imageView ->
          imageView.visibility = View.GONE
        }

        view.findViewById<RelativeLayout>(R.id.lab_toolbox_icon_with_tips)?.let { relativeLayout ->
          relativeLayout.visibility = View.VISIBLE
        }

        // Static toolbox drawable when animation is off, otherwise a looping Lottie animation from
        // the asset paths in the companion object.
        if (!AppInfoManager.isLabIconAnimationEnabled()) {
          labToolboxIcon.setImageDrawable(context?.getDrawable(R.drawable.icon_toolbox))
        } else {
          labToolboxIcon.setImageAssetsFolder(LAB_IMAGES_PATH)
          labToolboxIcon.setAnimation(LAB_ICON_PATH)
          labToolboxIcon.loop(true)
          labToolboxIcon.playAnimation()
        }
      }

      view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
          // Removes itself first so the fetch runs only on the first attach of this view.
          view.removeOnAttachStateChangeListener(this)
          fetchLabMessage()
        }

        override fun onViewDetachedFromWindow(v: View?) {
        }
      })
    }
    Analytics.trackPageShow("create_tab_show")
  }

  @OnClick(R.id.start_create_btn)
  fun onStartClick(view: View) {
    // Fast repeated taps on the same view are dropped; the other tap handlers repeat this guard.
    if (ClickFilter.isFastClick(view)) {
      return
    }
    Analytics.trackEvent("home_edit_click")
    getActivity()?.let {
      // The editor opens only from onGranted, and a denial does nothing; onStartClickNew is an
      // identical copy for the new UI button.
      PermissionHelper.requestPermission(it, object : PermissionHelper.GrantCallback {
        override fun onGranted() {
          // 记录来源
          SourceRecorder.record("home_edit", SourceRecorder.getSource())
          StartCreateActivity.launcher.launch(getActivity(), 0, "home_add",
              VideoEditMode.EDITOR.value)
        }

        override fun onDenied(deniedPerms: List<String>) {
        }
      }, 124)
    }
  }

  @OnClick(R.id.start_create_btn_new)
  fun onStartClickNew(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }
    Analytics.trackEvent("home_edit_click")
    getActivity()?.let {
      PermissionHelper.requestPermission(it, object : PermissionHelper.GrantCallback {
        override fun onGranted() {
          // 记录来源
          SourceRecorder.record("home_edit", SourceRecorder.getSource())
          StartCreateActivity.launcher.launch(getActivity(), 0, "home_add",
              VideoEditMode.EDITOR.value)
        }

        override fun onDenied(deniedPerms: List<String>) {
        }
      }, 124)
    }
  }

  @OnClick(R.id.text_video_icon_new)
  fun onTextVideoClickNew(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    openTextVideo()
  }

  @OnClick(R.id.text_video_icon)
  fun onTextVideoClick(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    openTextVideo()
  }

  private fun openTextVideo() {
    Analytics.trackEventWithParams("home_quick_icon_click",
        TaskParams.builder.build(Pair("icon_name", "text_video")))
    val uri = Uri.parse("editorapp://textvideo")
    startActivity(Intent(Intent.ACTION_VIEW, uri))
  }

  @OnClick(R.id.camera_btn)
  fun onCameraClick(view: View) {
    openCamera(view)
  }

  @OnClick(R.id.camera_btn_new)
  fun onCameraClickNew(view: View) {
    openCamera(view)
  }

  /**
   * Shared by both camera buttons: after the tap guard and event, it initializes DvaInitModule
   * with the activity, then asks for StartCreateActivity's permission list and leaves the launch
   * to CameraPermissionCallback.
   */
  private fun openCamera(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }
    Analytics.trackEvent("home_add_camera")
    if (activity == null) {
      return
    }
    DvaInitModule.ensureInit(activity!!)
    getActivity()?.let {
      PermissionHelper.requestPermissions(it,
          CameraPermissionCallback(it),
          getString(R.string.camera_record_permission_tips),
          StartCreateActivity.launcher.permissions,
          124)
    }
  }

  override fun onTabUnselected(fragmentId: String) {
  }

  override fun onTabReselected(fragmentId: String) {
    reportTabClick()
  }


  override fun onTabSelected(fragmentId: String) {
    // The draft count event is sent only when the presenter has drafts; reportTabClick runs on
    // every selection and reselection.
    if (presenter.hasDraftData()) {
      val projectCount = presenter.getDraftCount()
      Analytics.trackEventWithParams("home_page_show",
          TaskParams.builder.build(Pair("draft_num", projectCount.toString())))
    }

    Neptune.onCreateTabSelected()
    reportTabClick()
  }

  override fun onDeleteConfirmed(projectIds: LongArray?) {
    deleteDialogListeners.forEach {
      it?.onDeleteConfirmed(projectIds)
    }
  }

  override fun onVideoDelete(dialog: MainDeleteDialogFragment) {
    // Type 5 deletes through RemoteDraftDataManager only; any other type looks up the local
    // project, reports analytics for it and deletes it locally.
    if (dialog.deleteType == 5) {
      RemoteDraftDataManager.deleteProject(dialog.projectId) {
        RxBus.getInstance().post(ProjectDeletedEvent())
        val deleteText = context?.getString(R.string.success_delete)
        ToastUtils.show(deleteText, 3000)
      }
    } else {
      DraftDataManager.getProject(dialog.projectId) { project ->
        project?.let {
          // The remote lookup is keyed by the local project's timestamp; remote_id is added only
          // when a remote project is found.
          RemoteDraftDataManager.getProject(project.timestamp) { remoteProject ->
            val param = buildMoreEditParams(project)
            remoteProject?.let { param["remote_id"] = it.remoteId.toString() }
            Analytics.trackEventWithParams("home_draft_deleted", param)
          }
        }

        // Runs even when the lookup returned null; both branches post ProjectDeletedEvent and show
        // a toast with duration 3000 in the completion callback.
        DraftDataManager.deleteProject(dialog.projectId, false) {
          RxBus.getInstance().post(ProjectDeletedEvent())
          val deleteText = context?.getString(R.string.success_delete)
          ToastUtils.show(deleteText, 3000)
        }
      }
    }
  }

  /**
   * The dialog callbacks here only forward to the registered listeners, which hold the presenter;
   * onEdit also reports the edited project.
   */
  override fun onPreview(dialog: MainEditDialogFragment) {
    editDialogListeners.forEach {
      it?.onPreview(dialog)
    }
  }

  override fun onEdit(dialog: MainEditDialogFragment) {
    editDialogListeners.forEach {
      it?.onEdit(dialog)
    }
    // Loaded asynchronously after forwarding; a null project still yields params with an empty
    // type and mode project.
    DraftDataManager.getProject(dialog.projectEntityId) { project ->
      Analytics.trackEventWithParams("home_more_edit_click", buildMoreEditParams(project))
    }
  }

  override fun onDelete(dialog: MainEditDialogFragment) {
    editDialogListeners.forEach {
      it?.onDelete(dialog)
    }
  }

  override fun onRename(dialog: MainEditDialogFragment) {
    editDialogListeners.forEach {
      it?.onRename(dialog)
    }
  }

  override fun onCopy(dialog: MainEditDialogFragment) {
    editDialogListeners.forEach {
      it?.onCopy(dialog)
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Becoming visible counts as a lab show and refetches, the same as onResume.
    if (!hidden && remoteWatermarkEnabled) {
      Analytics.trackEvent("home_lab_show")
      fetchLabMessage()
    }
  }

  override fun onResume() {
    super.onResume()
    // A view is made INVISIBLE rather than GONE when spark is unavailable; see setSparkVisible.
    setSparkVisible(AkaiManager.isSparkAvailable())
    if (remoteWatermarkEnabled) {
      Analytics.trackEvent("home_lab_show")
      fetchLabMessage()
    }
  }

  @OnClick(R.id.task_lists_icon_with_tips)
  fun onTasklistsClick(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    // sign is 1 when the task list dot was showing at tap time, else 0.
    Analytics.trackEventWithParams("home_tasks_click", mapOf(
        "sign" to (if (taskListsTip != null) 1 else 0).toString()
    ))

    AppInstallUtil.openOrInstall(getActivity(),
        activity?.getString(R.string.toast_not_install),
        Uri.parse("editorapp://krn?packageName=remove-watermark&data={\"page\":101,\"from\":\"app\"}"))

    // Clears the task list dot and the bubble after opening the page.
    hideAllTips()
  }

  /**
   * @description [新版实验室]：点击打开实验室
   *
   * */
  @OnClick(R.id.lab_toolbox_icon_with_tips_new)
  fun onLabToolBoxClickNew(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    Analytics.trackEventWithParams("home_lab_click", mapOf(
        "sign" to (if (toolboxNewTip != null) 1 else 0).toString()
    ))

    AppInstallUtil.openOrInstall(getActivity(),
        activity?.getString(R.string.toast_not_install),
        RemoteUrls.labUrl())

    // Only the new UI toolbox tip is removed, then the lab data state is reset.
    hideToolboxNewTip()
    labBubbleDataManager.reset()
  }

  @OnClick(R.id.lab_toolbox_icon_with_tips)
  fun onLabToolBoxClick(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    Analytics.trackEventWithParams("home_lab_click",
        mapOf(
            "sign" to (if (toolboxTip != null) 1 else 0).toString()
        ))

    AppInstallUtil.openOrInstall(getActivity(),
        activity?.getString(R.string.toast_not_install),
        Uri.parse("editorapp://krn?packageName=remove-watermark"))
    // Resets the lab data state, then removes the old UI dot and any bubble.
    labBubbleDataManager.reset()

    hideToolboxTip()
    dismissLabBubble()
  }

  @OnClick(R.id.my_spark_text_view_new)
  fun goToSparkListNew(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    SparkListActivity.start(activity)
  }

  @OnClick(R.id.my_spark_text_view)
  fun goToSparkList(view: View) {
    if (ClickFilter.isFastClick(view)) {
      return
    }

    SparkListActivity.start(activity)
  }

  /**
   * @description 我的 spark 入口是否可见
   *
   * */
  private fun setSparkVisible(enable: Boolean) {
    // INVISIBLE keeps the view's layout space, so neighbouring views do not shift when spark
    // availability changes.
    if (enable) {
      if (newUiEnabled) {
        mySparkViewNew.visibility = View.VISIBLE
      } else {
        mySparkView.visibility = View.VISIBLE
      }
    } else {
      if (newUiEnabled) {
        mySparkViewNew.visibility = View.INVISIBLE
      } else {
        mySparkView.visibility = View.INVISIBLE
      }
    }
  }

  /**
   * Analytics params for draft actions: place is always more, type is the project's frameRate as
   * text, and mode is draft for an IMPORTED project, otherwise project; a null project yields an
   * empty type and mode project.
   */
  private fun buildMoreEditParams(project: VideoProject?): HashMap<String, String> {
    return TaskParams.builder.build(
        Pair("place", "more"),
        Pair("type", project?.frameRate?.toString() ?: ""),
        Pair("mode", if (project?.state == VideoProjectState.IMPORTED) {
          "draft"
        } else {
          "project"
        })
    )
  }

  private fun showTaskListsTip() {
    // Creates the dot only once and shows it on the task list icon with 2dp for both show offsets,
    // while the old toolbox dot uses 4dp and the new toolbox tip uses 0 with a brand bitmap.
    if (taskListsTip == null) {
      taskListsTip = NewTipsView(
          context!!,
          NewTipsBean.KEY_LAB_ENTRY_ICON.key,
          NewTipsView.TipType.TYPE_DOT
      ).also {
        it.show(
            taskListsIconWithTips,
            DisplayUtils.dpToPx(requireContext(), 2f).roundToInt(),
            DisplayUtils.dpToPx(requireContext(), 2f).roundToInt()
        )
      }
    }
  }

  private fun showToolboxTip() {
    if (toolboxTip == null) {
      toolboxTip = NewTipsView(
          context!!,
          NewTipsBean.KEY_LAB_ENTRY_ICON.key,
          NewTipsView.TipType.TYPE_DOT
      ).also {
        it.show(
            labToolboxIconWithTips,
            DisplayUtils.dpToPx(requireContext(), 4f).roundToInt(),
            DisplayUtils.dpToPx(requireContext(), 4f).roundToInt()
        )
      }
    }
  }

  private fun showToolboxNewTip() {
    if (toolboxNewTip == null) {
      toolboxNewTip = NewTipsView(
          context!!,
          NewTipsBean.KEY_LAB_ENTRY_ICON.key,
          NewTipsView.TipType.TYPE_BRAND
      ).also {
        it.show(
            labToolboxIconWithTipsNew,
            DisplayUtils.dpToPx(requireContext(), 0f).roundToInt(),
            DisplayUtils.dpToPx(requireContext(), 0f).roundToInt()
        )
      }
      // The bitmap is set after show, on the same tip instance.
      toolboxNewTip?.let {
        it.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_new_feature_new))
      }
    }
  }

  /**
   * Does nothing when there is no message, the fragment is not visible or the content is empty.
   */
  private fun updateLabUi() {
    labBubbleDataManager.getLabMessage()?.let { labMessage ->
      if (!isVisible) {
        return@let
      }

      if (TextUtils.isEmpty(labMessage.content)) {
        return@let
      }

      Logger2.d("updateLabUITest", "hashcode:${labMessage.content}")
      if (newUiEnabled) {
        // New UI: a new message of type 1 puts a dot on the task list icon and shows the bubble
        // there, and a new message of type 0 adds the toolbox brand tip; other types change
        // nothing.
        if (labMessage.isNewMessage && labMessage.type == 1) {
          showTaskListsTip()

          // The bubble is shown only while hasShowBubble is false, and
          // labBubbleDataManager.showBubble is called first.
          if (!labMessage.hasShowBubble) {
            labBubbleDataManager.showBubble()
            showLabBubble(labMessage.content, 3000L, taskListsIconWithTips)
          }
        }

        if (labMessage.isNewMessage && labMessage.type == 0) {
          showToolboxNewTip()
        }
      } else {
        // Old UI: a remote image replaces the toolbox icon only when the Lottie animation is off,
        // a new message adds the dot, and the bubble is shown whatever the message type.
        if (!TextUtils.isEmpty(labMessage.imageUrl) && !AppInfoManager.isLabIconAnimationEnabled()) {
          ImageLoader.with(context).apply {
            load(labMessage.imageUrl)
            placeholder(R.drawable.icon_toolbox)
            into(labToolboxIcon)
          }
        }

        if (labMessage.isNewMessage) {
          showToolboxTip()
        }

        if (!labMessage.hasShowBubble) {
          labBubbleDataManager.showBubble()
          showLabBubble(labMessage.content, 3000L, labToolboxIconWithTips)
        }
      }
    }
  }

  /**
   * The fetch runs on the io scheduler and delivers on the main thread; errors are reported and
   * logged with no UI change.
   */
  private fun fetchLabMessage() {
    disposables.add(labBubbleDataManager.fetchLabMessageIfNeed()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // A return from the task list page consumes the flag, clears the tips and calls
          // showBubble without displaying any bubble.
          if (backFromTaskList) {
            backFromTaskList = false
            hideAllTips()

            labBubbleDataManager.showBubble()
          } else {
            updateLabUi()
          }
        }, { throwable ->
          ErrorReporter.report("", 580, throwable)
          Logger2.e("MainCreatePresenter", throwable)
        }))

  }

  /**
   * slot is the time in milliseconds before the bubble is dismissed.
   */
  private fun showLabBubble(content: String, slot: Long, anchor: View) {
    dismissLabBubble()

    labBubblePopup = LabMessagePopup(context!!,
        R.layout.lab_message_bubble_layout,
        R.drawable.pop_menu_target_indicator_round_up).also { pop ->
      pop.getContainer()?.findViewById<View>(R.id.bubble_arrow)?.visibility = View.GONE
      pop.getContainer()?.findViewById<TextView>(R.id.lab_message_text)?.let { textView ->
        val subContent = content.substring(0, if (content.length > 20) 20 else content.length)
        textView.text = subContent
      }

      pop.getContainer()?.findViewById<LinearLayout>(R.id.lab_message_container)?.let {
        it.setOnClickListener {view ->
          AppInstallUtil.openOrInstall(getActivity(),
              activity?.getString(R.string.toast_not_install),
              RemoteUrls.labUrl())


          // Tapping the bubble opens the lab, resets the lab state, hides the current UI's dot and
          // dismisses the bubble itself.
          labBubbleDataManager.reset()
          if (newUiEnabled) {
            hideTaskListsTip()
          } else {
            hideToolboxTip()
          }
          dismissLabBubble()

          Analytics.trackEvent("home_labtips_click")
        }
      }

      // Measured with AT_MOST against the popup size so the offsets below can use the measured
      // dimensions.
      pop.getContentView().measure(
          View.MeasureSpec.makeMeasureSpec(pop.width, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(pop.height, View.MeasureSpec.AT_MOST))

      // With Gravity.START, the popup's right edge lands 4dp inside the anchor's left edge, and
      // the vertical offset centres it on the anchor: for a 60px bubble and a 40px anchor, y is
      // -50, which puts the bubble top 10px above the anchor top.
      pop.showAsDropDown(
          anchor,
          -(pop.contentView.measuredWidth - DisplayUtils.dpToPx(requireContext(), 4f).roundToInt()),
          -(pop.contentView.measuredHeight + anchor.height) / 2,
          Gravity.START)

      Analytics.trackEvent("home_labtips_show")
      // Dismisses whatever bubble labBubblePopup holds when the delay ends.
      Handler(Looper.getMainLooper()).postDelayed({
        dismissLabBubble()
      }, slot)
    }
  }

  override fun onCancelDelete(dialog: MainDeleteDialogFragment) {
  }

  override fun onRenameConfirm(dialog: RenameDialogFragment) {
    renameDialogListeners.forEach {
      it?.onRenameConfirm(dialog)
    }
  }

  override fun onRenameCancel(dialog: RenameDialogFragment) {
    renameDialogListeners.forEach {
      it?.onRenameCancel(dialog)
    }
  }

  /**
   * Teardown order: the presenter is unbound and destroyed, then the lab fetches are disposed,
   * then every RxBus subscription bound to this fragment is released.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    presenter.unbind()
    presenter.destroy()
    disposables.dispose()
    RxBus.getInstance().unbind(this)
  }

  /**
   * Built on first access, with MainManagerPresenter added, and registered as the single entry in
   * each of the three listener lists.
   */
  private val presenter by lazy {
    MainCreatePresenter(this).also {
      it.add(MainManagerPresenter()); editDialogListeners.add(it); renameDialogListeners.add(it); deleteDialogListeners.add(it)
    }
  }
}
