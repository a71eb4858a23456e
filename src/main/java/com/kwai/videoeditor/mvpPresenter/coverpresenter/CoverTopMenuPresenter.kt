/*
 * Runs the cover-editing panel: the user picks a video-frame cover or a picture cover, and picked
 * or cropped images arrive through activity results. On save it renders the sticker views to PNG
 * files, builds the cover bitmap and hands the player back to the editor view. It also answers the
 * view model's requests before export, draft saving and publishing by rendering the stickers and
 * the cover, then reporting success or failure for the matching request. The picture paths and
 * imageCoverMode are shared by these flows: refreshCoverInfo copies them from the project's cover
 * and handleCoverResult overwrites them. Background steps run on the IO scheduler and return to
 * the main thread, and all of them are held in one disposable container that onUnbind clears.
 */
package com.kwai.videoeditor.mvpPresenter.coverpresenter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.flutter.channel.proto.CropFrom
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MainRouteActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.CoverPagerState
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorCoverPresenter
import com.kwai.videoeditor.proto.kn.CoverType
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import com.kwai.videoeditor.widget.customView.customeditorview.CoverViewContainer
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView

import io.reactivex.subjects.PublishSubject

import java.io.File

import unnamed.ActivityResultListener
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BitmapUtils
import unnamed.CoverAsset
import unnamed.CrashReporter
import unnamed.DensityUtils
import unnamed.DisposableContainer
import unnamed.EditorResManager
import unnamed.ErrorReporter
import unnamed.ExportStats
import unnamed.ExportTracker
import unnamed.ImageLoader
import unnamed.ImageSaver
import unnamed.ImageSizeHelper
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.RouteSchemes
import unnamed.RxObservable
import unnamed.StickerCoverHelper
import unnamed.UiSchedulers
import unnamed.VideoProject

/**
 * Acts as both a back-press listener and an activity-result listener. It joins lifecycleListeners
 * for as long as it is bound, but joins viewListeners only while the panel is open.
 */
class CoverTopMenuPresenter : BasePresenter(), BackPressListener, ActivityResultListener {

  private val TAG = "CoverTopMenuPresenter"

  /**
   * The visibility of this view is the "panel open" test used by closePanel, onsSaveChangeClick
   * and onBackPressed.
   */
  @BindView(R.id.layout_cover)
  @JvmField
  var rootView: View? = null

  /**
   * setSaveButtonEnabled always sets the enabled state and the selected state to opposite values.
   */
  @BindView(R.id.save)
  @JvmField
  var tvSave: View? = null

  /**
   * Each child is an OperationView that wraps a sticker. This view's size is the on-screen frame
   * used to scale stickers, and its child count is reported as the sticker count.
   */
  @BindView(R.id.root_movie_player)
  @JvmField
  var coverParentView: RelativeLayout? = null

  @BindView(R.id.image_cover_ui_add_pic_parent)
  @JvmField
  var coverPicParent: View? = null

  @BindView(R.id.category_cover_add_pic_cl)
  @JvmField
  var coverAddPicParent: View? = null

  @BindView(R.id.category_cover_style_iv)
  @JvmField
  var coverStyleOpen: View? = null

  @BindView(R.id.category_cover_video_tv)
  @JvmField
  var tvSelectVideo: TextView? = null

  @BindView(R.id.category_cover_image_iv)
  @JvmField
  var coverImage: ImageView? = null

  @BindView(R.id.category_cover_image_tv)
  @JvmField
  var tvSelectPic: TextView? = null

  @BindView(R.id.ll_time_line_parent)
  @JvmField
  var menuTimeLineParent: View? = null

  /**
   * The post calls on this view put project snapshots and final-cover work off until after layout.
   * Closing the panel detaches the player from this view.
   */
  @BindView(R.id.root_cover_player_view)
  @JvmField
  var coverPlayerPreview: PreviewTextureView? = null

  @BindView(R.id.editor_edit_cover_iv)
  @JvmField
  var imgEditCoverPic: View? = null

  @BindView(R.id.root_editor_player)
  @JvmField
  var coverRootView: ViewGroup? = null

  /**
   * The main editor preview, which gets the player back whenever the cover panel closes or saves.
   */
  @BindView(R.id.player_editor_player_view)
  @JvmField
  var editorPlayerView: PreviewTextureView? = null

  /**
   * Shows the saved cover as a rounded thumbnail. onBind loads it only when this view is bound.
   */
  @BindView(R.id.timeline_container)
  @JvmField
  var selectCoverThumbnailIv: ImageView? = null

  var coverModel: EditorCoverModel? = null

  var activityViewModel: EditorActivityViewModel? = null

  /**
   * Receives every cover bitmap that saveCover produces.
   */
  var bitmapSubject: PublishSubject<Bitmap>? = null

  var lifecycleListeners: MutableList<ActivityResultListener>? = null

  var viewListeners: MutableList<BackPressListener>? = null

  /**
   * Created on first use and reused after that.
   */
  private var loadingDialog: Dialog? = null

  private val disposables = DisposableContainer()

  /**
   * Path of the image actually used as the cover. It starts equal to imagePath and is replaced by
   * a resized copy when the project size no longer matches.
   */
  private var coverPath: String? = null

  private var imagePath: String? = null

  /**
   * While null, the cover info has not yet been loaded from the project. An empty string means it
   * was loaded but there is no image, which stops later refreshes by the operation observer.
   */
  private var originImagePath: String? = null

  /**
   * True only while a picture cover is active. switchCoverMode sets and clears it, and
   * refreshCoverInfo can only set it.
   */
  private var imageCoverMode = false

  /**
   * Used only to look up the category names of stickers for the save analytics.
   */
  private val idEncoder = AppContext.getInstance().singleInstanceManager.coverResourceManager

  var videoPlayer: VideoPlayer? = null
  var videoEditor: VideoEditor? = null
  /**
   * Snapshot of the editor project taken after layout. Its cover is pushed into coverModel each
   * time the panel opens.
   */
  private var project: VideoProject? = null

  private val thumbnailRadius = 4

  companion object {
    /**
     * Shared by the picture picker launch and by the crop route's result_code, so both results
     * land in the same branch of onActivityResult.
     */
    private const val REQUEST_CODE = 119
  }

  @SuppressLint("CheckResult")
  override fun onBind() {
    // The three view-model events map to the tags "export", "saveDraft" and "publish".
    // notifyCreateFinalCoverFinish later uses these tags to pick which finish callback to call.
    super.onBind()
    activityViewModel?.actionBeforeExPort?.observe(activity, Observer {
      createFinalCoverJob("export")
    })

    activityViewModel?.createFinalCoverBeforeSaveDraft?.observe(activity, Observer {
      createFinalCoverJob("saveDraft")
    })

    activityViewModel?.createFinalCoverBeforePublish?.observe(activity, Observer {
      createFinalCoverJob("publish")
    })

    coverPlayerPreview?.post {
      project = ExportStats.captureProject(videoEditor?.project)
    }

    if (selectCoverThumbnailIv != null) {
      loadSelectCoverThumbnail()
    }
    observeLiveData()
  }

  override fun onUnbind() {
    super.onUnbind()
    lifecycleListeners?.remove(this)
    viewListeners?.remove(this)
    disposables.clear()
  }

  @SuppressLint("CheckResult")
  private fun observeLiveData() {
    // observe operation changes of video editor
    videoEditor?.getOperationObservable()?.subscribe({
      // Only the first operation event that finds originImagePath null loads the cover info. For
      // example, if the project has no cover, refreshCoverInfo returns early, the path becomes "",
      // and later events do nothing.
      if (originImagePath == null) {
        refreshCoverInfo()
        if (TextUtils.isEmpty(originImagePath)) {
          originImagePath = ""
        }
      }
    }, { ErrorReporter.report("", 189, it) })?.let { disposables.add(it) }

    // Removed again in onUnbind, so activity results reach this panel only while it is bound.
    lifecycleListeners?.add(this)

    coverModel?.let {
      it.coverPageVisibleState?.observe(activity, Observer { t ->
        if (t != null && t == CoverPagerState.OPEN) {
          // On OPEN the panel checks whether the picture cover needs resizing and registers for
          // back presses. After layout it re-snapshots the project and shows its cover.
          checkRotationAndRefresh()
          addToViewListeners()
          coverPlayerPreview?.post {
            project = ExportStats.captureProject(videoEditor?.project)
            project?.cover?.let { cover ->
              coverModel?.setVideoCover(cover)
              updateCoverView()
            }
          }
        }
      })
    }

    coverModel?.let {
      it.videoCover?.observe(activity, Observer { cover ->
        val state = coverModel?.coverPageVisibleState?.value
        // A cover value that arrives while the state is CLOSE_BY_SAVE_COVER, which
        // onsSaveChangeClick sets, starts saveCover. Values that arrive in any other state are
        // ignored.
        if (state != null && state == CoverPagerState.CLOSE_BY_SAVE_COVER && cover != null) {
          saveCover(cover)
        }
      })
    }

  }

  private fun addToViewListeners() {
    viewListeners?.add(this)
  }

  private fun removeFromViewListeners() {
    viewListeners?.remove(this)
  }

  /**
   * Acts only while the panel is visible. It moves the player from the cover preview back to the
   * editor view and rewinds to zero before sliding the panel out.
   */
  fun closePanel() {
    if (rootView?.visibility == View.VISIBLE) {
      coverPlayerPreview?.setPreviewPlayer(null)
      editorPlayerView?.let { playerView ->
        videoPlayer?.bindPlayerView(playerView)
      }
      videoPlayer?.seekTo(0.0, PlayerAction.SEEKTO)
      hidePanelWithAnimation()
    }
  }

  @OnClick(R.id.image_cover_ui_add_pic_cancel_iv)
  internal fun onCancelChangeClick() {
    closePanel()
    // Closing here marks the page as closed without saving, so the videoCover observer does not
    // save.
    coverModel?.setCategoryCoverOpen(CoverPagerState.CLOSE_BY_WITHOUT_SAVE_DATA)
  }

  @OnClick(R.id.editor_edit_cover_iv)
  internal fun onEditorImageCoverClick() {
    // Cropping needs the original image. Without one the click does nothing.
    if (TextUtils.isEmpty(originImagePath)) {
      return
    }
    //跳转至图片裁剪
    val uri = Uri.Builder().scheme(RouteSchemes.SCHEME)
        .authority("maincrop")
        .appendQueryParameter("path", originImagePath
            ?: throw NullPointerException())
        .appendQueryParameter("height", "${videoEditor?.project?.height}")
        .appendQueryParameter("width", "${videoEditor?.project?.width}")
        .appendQueryParameter("result_code", REQUEST_CODE.toString())
        .appendQueryParameter("from", CropFrom.Native_Cover.toString()).build()
    // The crop screen gets the project width and height and REQUEST_CODE as result_code, so its
    // result comes back through onActivityResult.
    MainRouteActivity.start(activity, uri)
  }

  @OnClick(R.id.image_cover_ui_add_pic_cl)
  internal fun onSelectPhoto() {
    // The picker needs the project size. If the project or either dimension is missing, nothing is
    // launched.
    val width = videoEditor?.project?.width ?: return
    val height = videoEditor?.project?.height ?: return
    StartCreateActivity.launchForResult(activity,
        REQUEST_CODE,
        "cover_picture_picker",
        width,
        height)
  }

  @OnClick(R.id.image_cover_ui_add_pic_save_iv)
  internal fun onsSaveChangeClick() {
    // The analytics report is sent on every click. The page state changes only while the panel is
    // visible.
    reportCoverSave()
    if (rootView?.visibility == View.VISIBLE) {
      coverModel?.setCategoryCoverOpen(CoverPagerState.CLOSE_BY_SAVE_COVER)
    }
  }

  private fun showDialog() {
    if (loadingDialog == null) {
      loadingDialog = DensityUtils.createLoadingDialog(hostContext!!.getString(R.string.all_loading), hostContext)
    }
    loadingDialog?.show()
  }

  /**
   * First saves the sticker snapshots on IO, then builds the cover bitmap. On the main thread it
   * then publishes the bitmap, closes the panel, updates the thumbnail, pushes an undo step and
   * rebinds the player. On failure it only dismisses the dialog, so the panel stays open.
   */
  private fun saveCover(cover: CoverAsset) {
    showDialog()
    disposables.add(
        RxObservable.create<String> {
          saveStickerSnapshots()
          // The empty string only triggers flatMap, and its value is not used.
          it.onNext("")
        }.subscribeOn(IoScheduler.io())
            .flatMap {
              // Passes true for checkBackMusic, while the export path in finishCoverCreation
              // passes false.
              updateCoverToFile(true, cover)
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ bitmap ->
              bitmapSubject?.onNext(bitmap)
              loadingDialog?.dismiss()
              hidePanelWithAnimation()
              selectCoverThumbnailIv?.let { thumbnailView ->
                hostContext?.let { context ->
                  ImageLoader.with(context).apply {
                    bitmap(bitmap)
                    radius(thumbnailRadius)
                    placeholder(R.color.black)
                    into(thumbnailView)
                  }
                }
              }
              activityViewModel?.let {
                it.pushStep(activity.getString(R.string.back_step_tips, activity.getString(R.string.cover_update)))
              }

              // This repeats closePanel's player handover inline. The panel is already GONE at
              // this point, so closePanel's visibility check would skip it.
              coverPlayerPreview?.setPreviewPlayer(null)
              editorPlayerView?.let { playerView ->
                videoPlayer?.bindPlayerView(playerView)
              }
              videoPlayer?.seekTo(0.0, PlayerAction.SEEKTO)
            }, {
              ErrorReporter.report("", 632, it)
              loadingDialog?.dismiss()
              Logger2.e(TAG, "saveAndDismiss error:${it}")
            }))
  }

  private fun updateCoverToFile(checkBackMusic: Boolean, cover: CoverAsset): RxObservable<Bitmap> {
    // A picture cover is used only when all three paths are valid and picture mode is on.
    // Otherwise the generator is told to use the video frame.
    val needUseImageCover = isCoverValid() && isImageCoverMode()
    Logger2.d("EditorCoverHelper", "cover updateCoverToFile  needUseImageCover = $needUseImageCover ")
    // Turns the callback into a one-item stream. A null bitmap becomes an error, which the
    // subscribers in saveCover and finishCoverCreation handle.
    return RxObservable.create<Bitmap> {
      ExportStats.generateCoverBitmap(activity, checkBackMusic, needUseImageCover,
          cover, originImagePath, coverPath, imagePath, videoPlayer,
          videoEditor, object : EditorCoverPresenter.CoverBitmapCallback {
        override fun onCoverBitmap(bitmap: Bitmap?) {
          if (bitmap != null) {
            it.onNext(bitmap)
            it.onComplete()
          } else {
            it.onError(Throwable("bitmap is null"))
          }
        }
      })
    }
  }

  private fun hidePanelWithAnimation() {
    // slide this panel out to the right
    val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)
    // Slides the panel right by its own width over 220 ms. The view is set to GONE before the
    // animation starts.
    animation.duration = 220
    rootView?.visibility = View.GONE
    rootView?.startAnimation(animation)

    // After this, back presses no longer reach this panel.
    removeFromViewListeners()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Runs for every request code, before the code is checked.
    videoPlayer?.forceRenderUpdate()
    return when (requestCode) {
      REQUEST_CODE -> {
        // The add-picture page is hidden first, and handleCoverResult may switch the views again.
        // Returning true consumes the result, and false leaves it to other listeners.
        coverAddPicParent?.visibility = View.GONE
        coverPlayerPreview?.visibility = View.VISIBLE
        handleCoverResult(data)
        true
      }

      else -> {
        false
      }
    }
  }

  private fun handleCoverResult(data: Intent?) {
    if (data == null) {
      // With no result data, the view returns to the add-picture page.
      switchCoverMode(CoverMode.PIC, true)
      return
    }

    val imagePath = data.getStringExtra("image_path")
    val originImagePath = data.getStringExtra("origin_image_path")
    val fileDelete = data.getStringExtra("file_delete")

    // An empty image path together with a file_delete extra clears all three paths, shows the
    // add-picture page and resets the project's cover state.
    if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(fileDelete)) {
      this.imagePath = ""
      this.coverPath = ""
      this.originImagePath = ""
      switchCoverMode(CoverMode.PIC, true)
      ExportStats.resetProject(videoEditor)
      return
    }

    // An empty path without the delete flag leaves everything unchanged.
    if (TextUtils.isEmpty(imagePath)) {
      return
    }
    this.originImagePath = originImagePath
    this.imagePath = imagePath
    this.coverPath = imagePath
    // The paths are updated whether or not coverImage is bound, but the mode switch and the
    // preview load happen only when it is.
    coverImage?.let { image ->
      switchCoverMode(CoverMode.PIC, false)
      Glide.with(hostContext!!)
          .load(coverPath)
          .override(videoEditor?.project?.width!!, videoEditor?.project?.height!!)
          .into(image)
    }
  }

  @OnClick(R.id.category_cover_video_tv)
  internal fun onChoiceVideo() {
    // In VIDEO mode the add-picture flag has no effect.
    switchCoverMode(CoverMode.VIDEO, !isCoverValid())
  }

  @OnClick(R.id.category_cover_image_tv)
  internal fun onChoicePic() {
    // Shows the add-picture page when no valid picture cover exists. Otherwise it shows the
    // existing picture.
    switchCoverMode(CoverMode.PIC, !isCoverValid())
  }

  /**
   * VIDEO mode shows the player preview and timeline and always enables save. PIC mode hides them
   * and shows either the add-picture page, with save disabled and picture mode off, or the chosen
   * picture, with save enabled and picture mode on.
   */
  private fun switchCoverMode(mode: CoverMode, addPicPage: Boolean) {

    if (mode == CoverMode.VIDEO) {
      imageCoverMode = false
      tvSelectPic?.isSelected = false
      tvSelectVideo?.isSelected = true
      coverPlayerPreview?.visibility = View.VISIBLE
      coverPicParent?.visibility = View.GONE
      coverAddPicParent?.visibility = View.GONE
      menuTimeLineParent?.visibility = View.VISIBLE
      imgEditCoverPic?.visibility = View.GONE
      setSaveButtonEnabled(true)
      coverStyleOpen?.visibility = View.VISIBLE
    } else {
      tvSelectPic?.isSelected = true
      tvSelectVideo?.isSelected = false
      coverPlayerPreview?.visibility = View.GONE
      menuTimeLineParent?.visibility = View.INVISIBLE
      // The layout params are copied after layout so the add-picture page takes the player frame's
      // size.
      coverParentView?.post {
        coverAddPicParent?.layoutParams = coverParentView?.layoutParams
      }
      if (addPicPage) {
        coverStyleOpen?.visibility = View.GONE
        setSaveButtonEnabled(false)
        imageCoverMode = false
        imgEditCoverPic?.visibility = View.GONE
        coverAddPicParent?.visibility = View.VISIBLE
        coverPicParent?.visibility = View.GONE
      } else {
        coverStyleOpen?.visibility = View.VISIBLE
        setSaveButtonEnabled(true)
        imageCoverMode = true
        imgEditCoverPic?.visibility = View.VISIBLE
        coverAddPicParent?.visibility = View.GONE
        coverPicParent?.visibility = View.VISIBLE
      }
    }
  }

  private fun setSaveButtonEnabled(isEnable: Boolean) {
    tvSave?.isEnabled = isEnable
    tvSave?.isSelected = !isEnable
  }

  /**
   * Runs only with a valid picture cover and both a player and an editor. The image size is read
   * on IO, and the image is regenerated only when it differs from the project size.
   */
  private fun checkRotationAndRefresh() {
    if (!isCoverValid()) {
      return
    }

    if (videoPlayer == null || videoEditor == null) {
      return
    }
    disposables.add(RxObservable
        .fromCallable<Boolean> { isCoverSizeChanged() }
        .subscribeOn(IoScheduler.io())
        .observeOn(UiSchedulers.mainThread())
        .subscribe({ isRotationChange ->
          if (isRotationChange) {
            generateCoverImage()
          }
        }, { ErrorReporter.report("", 254, it) }))
  }

  private fun isCoverValid(): Boolean {
    return MediaFileUtils.isPathValid(imagePath) && MediaFileUtils.isPathValid(
        originImagePath) && MediaFileUtils.isPathValid(coverPath)
  }

  fun isImageCoverMode(): Boolean {
    return imageCoverMode
  }

  /**
   * For example, a 1080x1920 image with a project rotated to 1920x1080 gives true. A missing
   * project width or height also gives true.
   */
  private fun isCoverSizeChanged(): Boolean {
    val size = ImageSizeHelper.getImageSize(coverPath)
    val width = size.x
    val height = size.y

    val compositionWidth = videoEditor?.project?.width
    val compositionHeight = videoEditor?.project?.height

    return compositionHeight == null || height != compositionHeight ||
        compositionWidth == null || width != compositionWidth
  }

  /**
   * Loads imagePath center-cropped to the project size and saves it as a new random JPEG in the
   * cache, replacing coverPath. It then shows it at the player's computed size and writes the new
   * path into the project's cover. A failed load does nothing.
   */
  private fun generateCoverImage() {
    val project = videoEditor?.project ?: return
    Glide.with(AppContext.getContext())
        .asBitmap()
        .override(project.width, project.height)
        .centerCrop()
        .load(imagePath)
        .into(object : SimpleTarget<Bitmap>() {
          override fun onResourceReady(bitmap: Bitmap,
              transition: Transition<in Bitmap>?) {
            disposables.add(RxObservable.fromCallable {
              // coverPath is replaced inside the IO callable, so the field changes off the main
              // thread.
              coverPath = EditorResManager.getCachePath() + File.separator + EditorSdk2Utils.getRandomID() + ".jpg"//保存图片
              BitmapUtils.saveBitmap(bitmap, coverPath)
              bitmap
            }
                .subscribeOn(IoScheduler.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe({
                  Glide.with(hostContext!!).load(bitmap)
                      .override(videoPlayer!!.getComputedWidth(), videoPlayer!!.getComputedHeight())
                      .into(coverImage!!)
                  videoEditor?.project?.cover?.coverPath = coverPath//保存到projcet
                }, ErrorReporter.errorConsumer("", 276)))

          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
          }

        })
  }

  /**
   * Uses the stored cover thumbnail when its path is valid. Otherwise it uses the first track
   * asset, and with no assets it loads nothing.
   */
  private fun loadSelectCoverThumbnail() {
    val coverPath = videoEditor?.project?.coverThumbnailPath
    if (MediaFileUtils.isPathValid(coverPath)) {
      selectCoverThumbnailIv?.let { thumbnailView ->
        hostContext?.let { context ->
          ImageLoader.with(context).apply {
            url(videoEditor?.project?.coverThumbnailPath)
            radius(thumbnailRadius)
            placeholder(R.color.black)
            into(thumbnailView)
          }
        }
      }
    } else {
      val clips = videoEditor?.project?.trackAssets
      if (clips != null && clips.isNotEmpty()) {
        val clipPath = clips[0].path
        ImageLoader.with(hostContext).apply {
          url(clipPath)
          radius(thumbnailRadius)
          placeholder(R.color.black)
          into(selectCoverThumbnailIv)
        }
      }
    }
  }

  private fun refreshCoverInfo() {
    // Returns without changing any field unless the project cover has all three paths.
    val imagePath = videoEditor?.project?.cover?.imagePath ?: return
    val coverPath = videoEditor?.project?.cover?.coverPath ?: return
    val originImagePath = videoEditor?.project?.cover?.originImagePath ?: return

    this.imagePath = imagePath
    this.coverPath = coverPath
    this.originImagePath = originImagePath

    videoEditor?.project?.cover?.let { cover ->
      if (cover.coverType == CoverType.IMAGE.value) {
        imageCoverMode = true
      }
    }
  }

  private fun updateCoverView() {
    // A valid cover in picture mode shows the picture. A valid cover in video mode, or no valid
    // cover, shows the video view.
    refreshCoverInfo()
    if (isCoverValid()) {
      val coverImage = this.coverImage ?: return
      if (isCoverValid()) {
        Glide.with(hostContext!!).load(coverPath).into(coverImage)
      }
      if (isImageCoverMode()) {
        switchCoverMode(CoverMode.PIC, !isCoverValid())
      } else {
        switchCoverMode(CoverMode.VIDEO, false)
      }
    } else {
      switchCoverMode(CoverMode.VIDEO, !isCoverValid())
    }
  }

  private fun reportCoverSave() {
    // The sticker count is the number of children of coverParentView. Sticker ids are joined with
    // a leading "&", so ids 5 and 7 give "&5&7".
    val stickerCount = coverParentView?.childCount ?: 0
    var coverLibId = ""
    var coverName = ""

    val coverValue = coverModel?.videoCover?.value
    if (coverValue?.stickers != null) {
      coverValue.stickers!!.forEach {
        coverLibId += "&${it.id}"
        coverName += "&${idEncoder.findCategoryName(it.id)}"
      }
    }

    // "from" is always the VIDEO ordinal.
    val params = AnalyticsParams.build(
        Pair.create("from", CoverSourceFrom.VIDEO.ordinal.toString()),
        Pair.create("category", coverName),
        Pair.create("name", coverLibId),
        Pair.create("cover_count", "$stickerCount")
    )
    Analytics.report("edit_cover_save", params)
  }

  /**
   * Renders each sticker at project resolution by scaling from the on-screen frame. Each child
   * must be an OperationView whose first child is a CoverViewContainer, or the casts throw.
   */
  private fun saveStickerSnapshots() {
    val videoWidth = videoEditor?.project?.width ?: return
    val videoHeight = videoEditor?.project?.height ?: return
    val frameWidth = coverParentView!!.width
    val frameHeight = coverParentView!!.height

    // For example, a 1080-wide project in a 540-wide frame gives scaleX 2, so a 100 px sticker is
    // captured 200 px wide.
    val scaleX = videoWidth * 1.0f / frameWidth
    val scaleY = videoHeight * 1.0f / frameHeight

    for (i in 0 until coverParentView!!.childCount) {
      val operationView = coverParentView!!.getChildAt(i) as OperationView
      val operationChildView = operationView.getChildAt(0) as CoverViewContainer
      val view = operationChildView.getChildAt(0)
      if (view != null) {
        val stickerSavePath = EditorResManager.getCachePath() + File.separator + EditorSdk2Utils.getRandomID() + ".png"
        val scaledWidth = (view.width * scaleX).toInt()
        val scaledHeight = (view.height * scaleY).toInt()
        // A sticker that scales to zero in either dimension is skipped and gets no file.
        if (scaledWidth == 0 || scaledHeight == 0) {
          continue
        }
        val srcBitmap = BitmapUtils.captureView(view, scaledWidth, scaledHeight)
        ImageSaver.save(srcBitmap, stickerSavePath, 100, Bitmap.CompressFormat.PNG)
        Logger2.i(TAG, "cover path = $stickerSavePath")
        // The PNG, saved at quality 100, is registered at child index i. A missing project cover
        // ends the whole method, not just this pass.
        val cover = videoEditor?.project?.cover ?: return
        cover.addCoverImage(stickerSavePath, i)
      }
    }
  }

  /**
   * !@brief 创建合成封面
   */
  private fun createFinalCoverJob(from: String) {
    Logger2.i(TAG, "doCreateFinalCoverJob from = $from")
    ExportTracker.start(from)
    // Starts the export tracker for this tag. A missing cover reports an error to the view model
    // and stops here.
    val cover = videoEditor?.project?.cover
    if (cover == null) {
      activityViewModel?.createFinalCoverBeforeExportFinishHasError(true)
      CrashReporter.report("exception on CoverTopMenuPresenter, cover = null", TAG)
      ExportStats.reportBreak(from, "export_editor_click_break_detail_cover_null")
      return
    }
    Logger2.i(TAG, "doCreateFinalCoverJob from = $from size = ${cover.stickers?.size}")

    // Only an empty sticker list goes straight to createFinalCover. A null list gives false here,
    // so it goes to generateCoverStickers.
    if (cover.stickers?.isEmpty() == true) {
      createFinalCover(cover, from)
    } else {
      generateCoverStickers(from)
    }
  }

  @SuppressLint("CheckResult")
  private fun generateCoverStickers(from: String) {
    Logger2.i(TAG, "generatorCoverSticker from = $from")
    videoEditor?.project?.cover?.let { cover ->
      val coverStickerList = ArrayList<VideoCoverStickerModel>()
      cover.stickers?.forEach { stickerTime ->
        coverStickerList.add(stickerTime)
      }
      var handledStickerCount = 0
      Logger2.i(TAG, "generatorCoverSticker from = $from stickerCount = ${coverStickerList.size}")
      disposables.add(RxObservable.fromIterable(coverStickerList)
          .concatMap { stickerModel ->
            val stickerPrepare =
                MediaFileUtils.isPathValid(stickerModel.path) && !StickerCoverHelper.isCoverReady(videoEditor
                    ?.project?.cover)
            // stickerPrepare is only logged and does not choose the branch.
            Logger2.i(TAG, "generatorCoverSticker stickerPrepare = $stickerPrepare")

            if (!MediaFileUtils.isPathValid(stickerModel.path) || StickerCoverHelper.isCoverReady(videoEditor?.project?.cover)) {
              // indexOf returns the first equal entry, so equal sticker models are registered at
              // the same index.
              val index = coverStickerList.indexOf(stickerModel)
              RxObservable.create<Boolean> { e ->
                StickerCoverHelper.renderSticker(handledStickerCount, hostContext!!,
                    videoEditor!!, coverParentView!!, stickerModel) { _, path ->
                  videoEditor?.project?.cover?.addCoverImage(path, index)
                  // The count rises in the render callback before onNext, so the subscriber sees
                  // the updated value.
                  handledStickerCount += 1
                  e.onNext(true)
                  Logger2.i(TAG, "generatorCoverSticker complete from = $from")
                  e.onComplete()
                }
              }
            } else {
              RxObservable.create<Boolean> {
                handledStickerCount += 1
                it.onNext(true)
                it.onComplete()
              }
            }
          }
          .subscribe({
            // createFinalCover runs once, on the emission where the count reaches the list size.
            // With 3 stickers, it runs after the third. An empty copy emits nothing.
            if (handledStickerCount == coverStickerList.size) {
              Logger2.i(TAG, "ready createFinalCover from = $from")
              createFinalCover(cover, from)
            }
          }, ErrorReporter.errorConsumer("", 399)))
    }
  }

  private fun finishCoverCreation(from: String, cover: CoverAsset) {
    Logger2.i(TAG, "doNotifyCreateFinalCoverFinishTask from = $from")
    // Builds the cover bitmap with checkBackMusic false. On success it saves an editor step and
    // reports success from the save callback. On failure it reports failure and sends a break
    // event with the error message.
    disposables.add(updateCoverToFile(false, cover)
        .subscribeOn(IoScheduler.io())
        .observeOn(UiSchedulers.mainThread())
        .subscribe({
          val editor = videoEditor
          if (editor != null) {
            editor.saveStep(activity.getString(R.string.back_step_tips, activity.getString(R.string.cover_update))) {
              notifyCreateFinalCoverFinish(from, true)
            }
          }
        }, { e ->
          ErrorReporter.report("", 226, e)
          notifyCreateFinalCoverFinish(from, false)
          val params = ExportStats.buildBreakParams(from, "export_editor_click_break_detail_task_update_failed")
          params["error_message_detail"] = e.message.toString()
          Analytics.report("video_editor_export_break", params)
        }))
  }

  /**
   * Like generateCoverImage, but the resized JPEG is saved on the load callback and work goes on
   * to finishCoverCreation. It does not write coverPath into the project. A failed load does
   * nothing.
   */
  private fun reloadImageCoverBeforeExport(from: String, cover: CoverAsset) {
    Logger2.i(TAG, "reloadImageCoverBeforeExport from = $from")
    val project = videoEditor?.project ?: return

    Glide.with(AppContext.getContext())
        .asBitmap()
        .override(project.width, project.height)
        .centerCrop()
        .load(imagePath)
        .into(object : SimpleTarget<Bitmap>() {
          override fun onResourceReady(bitmap: Bitmap,
              transition: Transition<in Bitmap>?) {

            Logger2.d("EditorCoverHelper", "get image cover success,ready go export activity")

            coverPath = EditorResManager.getCachePath() + File.separator + EditorSdk2Utils.getRandomID() + ".jpg"//保存图片
            BitmapUtils.saveBitmap(bitmap, coverPath)
            finishCoverCreation(from, cover)

          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
          }
        })
  }

  /**
   * !@brief 合成封面
   */
  @SuppressLint("CheckResult")
  private fun createFinalCover(it: CoverAsset, from: String) {
    Logger2.i(TAG, "createFinalCover from = $from")
    // Posted to after layout. It skips all work once disposables is disposed.
    coverPlayerPreview?.post {
      if (!disposables.isDisposed) {
        // This test does not check imageCoverMode, unlike updateCoverToFile. Any valid picture
        // path set is checked against the project size, and a changed size reloads the image
        // before finishing.
        val needSaveImageCover = videoPlayer != null && videoEditor != null && isCoverValid()
        Logger2.d("EditorCoverHelper", "createFinalCover isImageCoverMode = $needSaveImageCover ")
        if (needSaveImageCover) {
          Logger2.d("EditorCoverHelper", "cover add image ")
          disposables.add(RxObservable.fromCallable<Boolean> { isCoverSizeChanged() }
              .subscribeOn(IoScheduler.io())
              .observeOn(UiSchedulers.mainThread())
              .subscribe({ isRotationChange ->
                if (isRotationChange) {
                  reloadImageCoverBeforeExport(from, it)
                } else {
                  finishCoverCreation(from, it)
                }
              }, { e -> ErrorReporter.report("", 428, e) }))
        } else {
          Logger2.d("EditorCoverHelper", "get video cover success,ready go export activity")
          finishCoverCreation(from, it)
        }
      }
    }
  }

  private fun notifyCreateFinalCoverFinish(from: String, success: Boolean) {
    Logger2.i(TAG, "notifyCreateFinalCoverFinish from = $from")
    // An unknown tag calls no view-model callback, but the tracker is still finished.
    when (from) {
      "export" -> activityViewModel?.createFinalCoverBeforeExportFinish(success)
      "publish" -> activityViewModel?.createFinalCoverBeforePublishFinish(success)
      "saveDraft" -> activityViewModel?.createFinalCoverBeforeSaveDraftFinish(success)
    }
    ExportTracker.finish(from)
  }

  override fun onBackPressed(): Boolean {
    // The back press is consumed only while the panel is visible. It closes the panel without
    // saving.
    return if (rootView?.visibility == View.VISIBLE) {
      closePanel()
      coverModel?.setCategoryCoverOpen(CoverPagerState.CLOSE_BY_WITHOUT_SAVE_DATA)
      true
    } else {
      false
    }
  }
}
