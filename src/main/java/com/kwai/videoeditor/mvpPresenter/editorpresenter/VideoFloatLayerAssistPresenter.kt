/*
 * Sizes the operation container and the cover-mask parent to the dimensions computed from the
 * preview texture view and the video project, and then tells the view model that the preview
 * layout has changed. onBind registers two lifecycle-bound LiveData observers, one for video
 * resolution and one for time-axis height, and each one reruns updatePreviewLayoutSize. That
 * method reads the current view and project sizes, applies the same computed width and height to
 * both containers, and waits for the next global layout before notifying. editorActivityViewModel
 * and videoEditor are lateinit, so they must be assigned before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import unnamed.BasePresenter
import unnamed.LayoutSizeUtils
import unnamed.VideoResolution

class VideoFloatLayerAssistPresenter : BasePresenter() {

  //UI
  @BindView(R.id.edit_playerview)
  lateinit var playerPreview: PreviewTextureView
  @BindView(R.id.preview_operation_view_container)
  lateinit var previewLayout: EditorPreviewLayout
  //剪切界面的容器，在零帧封面中，代表着下方蒙板
  @BindView(R.id.operation_view_parent)
  lateinit var operationViewParent: FrameLayout
  //零帧封面蒙板父容器
  @BindView(R.id.custom_editorplayervie_trailerview_parentview)
  lateinit var trailerDottedParentView: RelativeLayout

  //VM
  lateinit var editorActivityViewModel: EditorActivityViewModel

  //data
  lateinit var videoEditor: VideoEditor

  override fun onBind() {
    super.onBind()
    observeViewModel()
  }

  //更新预览视图的比例
  private fun updatePreviewLayoutSize() {

    // The texture view's current on-screen size is the box that LayoutSizeUtils computes within,
    // so this reads the measured size at the time of the call rather than a cached value.
    val previewWidth = playerPreview.width
    val previewHeight = playerPreview.height
    val videoWidth = videoEditor.getVideoProject()?.width
    val videoHeight = videoEditor.getVideoProject()?.height

    // A zero project width or height returns early, and both containers keep their previous size.
    if (videoWidth == 0 || videoHeight == 0) {
      return
    }

    val resultWidth = LayoutSizeUtils.computeWidth(
        previewHeight,
        previewWidth,
        videoHeight!!,
        videoWidth!!
    )

    val resultHeight = LayoutSizeUtils.computeHeight(
        previewHeight,
        previewWidth,
        videoHeight,
        videoWidth
    )

    // Setting layoutParams back onto the view is what makes it request a new layout, so changing
    // the fields alone would not resize it.
    with(operationViewParent.layoutParams as ViewGroup.LayoutParams) {
      height = resultHeight
      width = resultWidth
      operationViewParent.layoutParams = this
    }

    // The cover-mask parent gets exactly the same width and height so that it lines up with the
    // operation container.
    with(trailerDottedParentView.layoutParams as RelativeLayout.LayoutParams) {
      height = resultHeight
      width = resultWidth
      trailerDottedParentView.layoutParams = this
    }

    // The listener removes itself after its first callback, so each resize sends one notification,
    // and that happens only after the new size has been laid out.
    operationViewParent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      /**
       * Callback method to be invoked when the global layout state or the visibility of views
       * within the view tree changes
       */
      override fun onGlobalLayout() {
        //通知白蒙层和底图的layout发生了变化。
        editorActivityViewModel.setPreviewLayoutSizeChange()
        operationViewParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }

    })

  }

  fun observeViewModel() {
    //预览视频尺寸更新时，更新布局的SIZE
    editorActivityViewModel.videoResolution?.observe(getLifecycleOwner(), object : Observer<VideoResolution> {
      override fun onChanged(resolution: VideoResolution) {
        updatePreviewLayoutSize()
      }
    })

    //时间轴高度变化时，更新布局的SIZE
    editorActivityViewModel.isTimeAxisHeightChange?.observe(getLifecycleOwner(), object : Observer<Boolean> {
      override fun onChanged(changed: Boolean) {
        updatePreviewLayoutSize()
      }
    })
  }

  companion object

}
