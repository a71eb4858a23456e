/*
 * Shows a bottom-anchored dialog with edit, rename, copy, preview, delete and share actions,
 * either for a draft project looked up by id or for a plain file path. The factory methods put the
 * options into the arguments bundle, and lazy properties read them back with defaults.
 * onViewCreated sets up the click handlers, which call the host's EditDialogInterface and then
 * dismiss. It then either loads the draft asynchronously and binds the share presenters to it, or
 * binds them against the file path and hides the project-only actions. Confirm-dialog and upload
 * callbacks received by the fragment are passed on to listener lists, and the presenters are torn
 * down in onDestroyView.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.BaseDialogFragment
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.ShareViewModel
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.DefaultSharePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.kwai.videoeditor.widget.customView.customeditorpopview.EditorUploadVideoFragment
import io.reactivex.disposables.CompositeDisposable
import unnamed.AppInstallUtil
import unnamed.BasePresenter
import unnamed.DialogWindowHelper
import unnamed.DismissListener
import unnamed.ResourcePrepareListener
import unnamed.TaskParams
import unnamed.Timeline

/**
 * 编辑类
 */
class MainEditDialogFragment : BaseDialogFragment(),
    ConfirmDialogFragment.ConfirmDialogListener, DismissListener,
    EditorUploadVideoFragment.UploadListener {

  /**
   * Each ConfirmDialogListener callback this fragment receives is passed to these listeners in
   * list order.
   */
  private val confirmListeners = ArrayList<ConfirmDialogFragment.ConfirmDialogListener>()
  private val uploadListeners = ArrayList<EditorUploadVideoFragment.UploadListener>()
  /**
   * Set only when the draft lookup returns a project for the current view; the edit button ignores
   * clicks while this is null.
   */
  private var projectEntity: Timeline? = null
  /**
   * Built from the loaded project plus shareTags in the draft branch, or from filePath alone in
   * the file branch.
   */
  private var shareData: ShareData? = null
  private var shareViewModel: ShareViewModel? = null
  /**
   * A parent fragment that implements EditDialogInterface wins over the activity; when neither
   * implements it this is null and the action buttons only dismiss the dialog.
   */
  private val dialogInterface by lazy {
    if (parentFragment is EditDialogInterface) {
      parentFragment as EditDialogInterface
    } else if (activity is EditDialogInterface) {
      activity as EditDialogInterface
    } else {
      null
    }
  }
  /**
   * Reads 0 when there are no arguments or no such key, for example after createWithFilePath;
   * onViewCreated takes the draft branch only for values above 0.
   */
  val projectEntityId: Long by lazy {
    arguments?.getLong("projectEntityId") ?: 0L
  }
  private val projectEntityType: Int by lazy {
    arguments?.getInt("projectEntityType") ?: 0
  }
  /**
   * Defaults to an empty string; an empty path combined with no project id makes onViewCreated
   * throw.
   */
  private val filePath by lazy {
    arguments?.getString("filePath", "") ?: ""
  }
  /**
   * Bundle.getString with a default also returns the default when null was stored, so the null
   * tags accepted by the factories end up as "".
   */
  private val shareTags: String by lazy {
    arguments?.getString("shareTags", "") ?: ""
  }
  /**
   * The action flags default to true, so createWithFilePath, which never writes them, leaves them
   * enabled; the file branch hides those actions itself.
   */
  private val isEditEnable by lazy {
    arguments?.getBoolean("IS_EDIT_ENABLE", true) ?: true
  }
  private val isDeleteEnable by lazy {
    arguments?.getBoolean("IS_DELETE_ENABLE", true) ?: true
  }
  private val isCopyEnable by lazy {
    arguments?.getBoolean("IS_COPY_ENABLE", true) ?: true
  }
  private val isRenameEnable by lazy {
    arguments?.getBoolean("IS_RENAME_ENABLE", true) ?: true
  }
  private val isPreviewEnable by lazy {
    arguments?.getBoolean("IS_PREVIEW_ENABLE", true) ?: true
  }
  private val isShowDefaultShareView by lazy {
    arguments?.getBoolean("isShowDefaultView", false) ?: false
  }
  private val isShowNavigationView by lazy {
    arguments?.getBoolean("is_show_navigation_view", true) ?: true
  }
  private val disposables = CompositeDisposable()
  /**
   * SharePresenter and DefaultSharePresenter are grouped so one bindView and bind call drives
   * both; the group is created on first access, even from onDestroyView.
   */
  private val presenter by lazy {
    BasePresenter().apply {
      add(
        SharePresenter(
          this@MainEditDialogFragment,
          "black_background",
          null,
          null,
          null
        )
      )
      add(DefaultSharePresenter(this@MainEditDialogFragment, true))
    }
  }

  companion object {
    /**
     * 工厂方法
     */
    fun createWithItem(itemBean: MainEditItemBean): MainEditDialogFragment {
      // Copies every MainEditItemBean field into the arguments under the same keys that the lazy
      // properties read back.
      val editDialogFragment = MainEditDialogFragment()
      val bundle =
        Bundle()
      bundle.apply {
        putLong("projectEntityId", itemBean.projectEntityId)
        putInt("projectEntityType", itemBean.projectEntityType)
        putBoolean("IS_EDIT_ENABLE", itemBean.isEditEnable)
        putBoolean("IS_DELETE_ENABLE", itemBean.isDeleteEnable)
        putBoolean("IS_COPY_ENABLE", itemBean.isCopyEnable)
        putBoolean("IS_RENAME_ENABLE", itemBean.isRenameEnable)
        putBoolean("IS_PREVIEW_ENABLE", itemBean.isPreviewEnable)
        putString("shareTags", itemBean.tags)
        putBoolean("isShowDefaultView", itemBean.isShowDefaultShareView)
        putBoolean("is_show_navigation_view", itemBean.isShowNavigationView)
      }
      editDialogFragment.arguments = bundle
      return editDialogFragment
    }

    /**
     * No projectEntityId is written, so the fragment reads 0 and takes the file-path branch in
     * onViewCreated.
     */
    fun createWithFilePath(
      filePath: String,
      tags: String?,
      isShowDefaultView: Boolean,
      isShowNavigationView: Boolean
    ): MainEditDialogFragment {
      val editDialogFragment = MainEditDialogFragment()
      val bundle = Bundle().apply {
        putString("filePath", filePath)
        putString("shareTags", tags)
        putBoolean("isShowDefaultView", isShowDefaultView)
        putBoolean("is_show_navigation_view", isShowNavigationView)
      }
      editDialogFragment.arguments = bundle
      return editDialogFragment
    }
  }

  /**
   * Implemented by the host, either the parent fragment or the activity; each button calls one
   * method with this fragment and then the dialog dismisses.
   */
  interface EditDialogInterface {
    fun onRename(fragment: MainEditDialogFragment)

    fun onCopy(fragment: MainEditDialogFragment)

    fun onEdit(fragment: MainEditDialogFragment)

    fun onDelete(fragment: MainEditDialogFragment)

    fun onPreview(fragment: MainEditDialogFragment)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_dialog_main_edit, container)
  }

  override fun onDestroyView() {
    // Pending subscriptions are cleared before the presenters are unbound; the isBound check skips
    // teardown when no branch ever bound them.
    disposables.clear()
    if (presenter.isBound) {
      presenter.unbind()
      presenter.destroy()
    }
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    // Window style, full-width wrap-content layout, bottom gravity and a transparent background
    // are applied on every start.
    DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
    DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
    DialogWindowHelper.setBackground(this, ColorDrawable(Color.TRANSPARENT))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scoped to this fragment, so the ViewModel lives only as long as the dialog does.
    shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)

    requireView().findViewById<TextView>(R.id.dialog_main_edit_view).setOnClickListener {
      projectEntity?.let { projectEntity ->
        if (context == null) {
          return@setOnClickListener
        }
        TaskParams.report("shelf_reedit", TaskParams.currentParams())
        // The host is told and the dialog dismissed only when resource preparation returns OK; on
        // any other result the dialog stays open.
        EditorActivity.launch(activity, projectEntity, object : ResourcePrepareListener {
          override fun onResourcePrepared(
            result: ProjectUpgradePrepareHelper.ResourcePrepareResult
          ) {
            setProjectEntity(projectEntity)
            if (result == ProjectUpgradePrepareHelper.ResourcePrepareResult.OK) {
              dialogInterface?.onEdit(this@MainEditDialogFragment)
              dismissAllowingStateLoss()
            }
          }
        })
      }
    }
    requireView().findViewById<TextView>(R.id.dialog_main_rename_view).setOnClickListener {
      dialogInterface?.onRename(this)
      dismissAllowingStateLoss()
    }

    requireView().findViewById<TextView>(R.id.dialog_main_copy_view).setOnClickListener {
      dialogInterface?.onCopy(this)
      dismissAllowingStateLoss()
    }
    requireView().findViewById<TextView>(R.id.dialog_main_preview_view).setOnClickListener {
      dialogInterface?.onPreview(this)
      dismissAllowingStateLoss()
    }
    requireView().findViewById<TextView>(R.id.dialog_main_delete_view).setOnClickListener {
      dialogInterface?.onDelete(this)
      dismissAllowingStateLoss()
    }
    requireView().findViewById<TextView>(R.id.dialog_main_cancel).setOnClickListener {
      dismissAllowingStateLoss()
    }
    requireView().findViewById<TextView>(R.id.dialog_default_cancel).setOnClickListener {
      dismissAllowingStateLoss()
    }
    // Ids above 0 load a draft; 0 or a negative id falls through to the file-path branch.
    if (projectEntityId > 0) {
      DraftDataManager.getDraftDetail(projectEntityId) { project ->
        if (project != null && this.view === view) {
          projectEntity = project
          shareData = ShareData(project, null, this@MainEditDialogFragment.shareTags)

          // Binding happens only after projectEntity and shareData are set, so the presenters see
          // the loaded project.
          presenter.bindView(view)
          presenter.bind(this@MainEditDialogFragment)

          // The fragment's view may already be gone when the draft arrives
          if (this.projectEntity?.state == VideoProjectState.States.UNEXPORTED) {
            this.view?.findViewById<TextView>(R.id.dialog_main_preview_view)?.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(R.id.dialog_main_share_rl)?.visibility = View.GONE
          } else {
            // For exported projects the share row is shown, and preview is shown only when
            // isPreviewEnable allows it.
            this.view?.findViewById<LinearLayout>(R.id.dialog_main_share_rl)?.visibility = View.VISIBLE
            this.view?.findViewById<TextView>(R.id.dialog_main_preview_view)?.visibility =
                if (isPreviewEnable) {
                  View.VISIBLE
                } else {
                  View.GONE
                }
          }
          onProjectLoaded()
          // Applied inside the callback, so the edit button stays in its layout state until the
          // draft arrives.
          this.view?.findViewById<TextView>(R.id.dialog_main_edit_view)?.visibility = if (!isEditEnable) {
            View.GONE
          } else {
            View.VISIBLE
          }
        }
      }
    } else {
      //无工程
      if (filePath.isEmpty()) {
        // With neither a positive id nor a path there is nothing to act on, so creation fails
        // here.
        throw (IllegalArgumentException("MainEditDialogFragment, " + "projectID is ${projectEntityId} and filePath is ${filePath}"))
      }
      shareData = ShareData(null, filePath)

      presenter.bindView(view)
      presenter.bind(this@MainEditDialogFragment)

      // A bare file has no draft behind it, so every project action is hidden whatever the enable
      // flags say.
      requireView().findViewById<TextView>(R.id.dialog_main_edit_view).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.dialog_main_delete_view).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.dialog_main_copy_view).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.dialog_main_rename_view).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.dialog_main_preview_view).visibility = View.GONE
    }
    // These run right away, before the asynchronous draft result; that callback changes only
    // preview, share and edit visibility, so these hidden states stay.
    if (!isDeleteEnable) {
      requireView().findViewById<TextView>(R.id.dialog_main_delete_view).visibility = View.GONE
    }
    if (!isCopyEnable) {
      requireView().findViewById<TextView>(R.id.dialog_main_copy_view).visibility = View.GONE
    }
    if (!isRenameEnable) {
      requireView().findViewById<TextView>(R.id.dialog_main_rename_view).visibility = View.GONE
    }
    if (isShowDefaultShareView) {
      requireView().findViewById<LinearLayout>(R.id.default_share_layout).visibility = View.VISIBLE
      // post defers the change until after the pending layout pass, then sets the share sheet's
      // translationY to AppInstallUtil.toPixels(Float.MAX_VALUE).
      requireView().findViewById<LinearLayout>(R.id.share_sheet_layout).post {
        requireView().findViewById<LinearLayout>(R.id.share_sheet_layout).translationY =
            AppInstallUtil.toPixels(Float.MAX_VALUE)
      }
    } else {
      requireView().findViewById<LinearLayout>(R.id.default_share_layout).visibility = View.GONE
    }
    if (!isShowNavigationView) {
      // Hides the navigation bar, and the immersive flag keeps it hidden until the user swipes it
      // back.
      view.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
    }
  }

  /**
   * DismissListener entry point; dismissAllowingStateLoss lets the dismiss run even after the
   * host's state has been saved.
   */
  override fun requestDismiss() {
    dismissAllowingStateLoss()
  }

  /**
   * ConfirmDialogListener
   */
  override fun onButtonClick(dialogFragment: ConfirmDialogFragment, i: Int) {
    confirmListeners.forEach {
      it.onButtonClick(dialogFragment, i)
    }
  }

  override fun onCancel(dialogFragment: ConfirmDialogFragment) {
    confirmListeners.forEach {
      it.onCancel(dialogFragment)
    }
  }

  override fun onConfirm(dialogFragment: ConfirmDialogFragment) {
    confirmListeners.forEach {
      it.onConfirm(dialogFragment)
    }
  }

  /**
   * UploadListener
   */
  override fun onUploadCancel() {
    // Upload callbacks are passed on in the same way, in list order.
    uploadListeners.forEach {
      it.onUploadCancel()
    }
  }

  override fun onUploadFinish() {
    uploadListeners.forEach {
      it.onUploadFinish()
    }
  }

  private fun setProjectEntity(project: Timeline) {

  }

  private fun onProjectLoaded() {

  }

  /**
   * 编辑类的一个item
   */
  data class MainEditItemBean(
    var projectEntityId: Long = 0L,
    var projectEntityType: Int = 0,
    var isEditEnable: Boolean = true,
    var isDeleteEnable: Boolean = true,
    var isCopyEnable: Boolean = true,
    var isRenameEnable: Boolean = true,
    var isPreviewEnable: Boolean = true,
    var tags: String? = null,
    var isShowDefaultShareView: Boolean = false,
    var isShowNavigationView: Boolean = true
  )
}
