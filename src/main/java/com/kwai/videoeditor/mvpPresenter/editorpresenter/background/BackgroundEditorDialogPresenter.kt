/*
 * Runs a dialog that edits the padding-area background of the project's first track asset. The
 * background can be a blurred sample of the video, a pure color or pattern from a grid, or a
 * user-picked photo that is blurred or darkened. On bind it fetches patterns and extra colors off
 * the main thread, merges them with built-in colors, then builds the grid and seek bars and
 * selects the tab that matches the current options. Every edit reads the options through
 * getCurrentOptions, changes the type and matching sub-options, and writes them back with
 * videoEditor.updatePaddingAreaOptions. Photo picking leaves through StartCreateActivity with
 * PICK_IMAGE and returns through onActivityResult.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.background

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.PureColor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.BlurOptions
import com.kwai.videoeditor.proto.kn.PaddingAreaImageOptions
import com.kwai.videoeditor.proto.kn.PaddingAreaOptions
import com.kwai.videoeditor.proto.kn.PaddingAreaOptionsType
import com.kwai.videoeditor.ui.adapter.VideoBackgroundAdapter
import com.kwai.videoeditor.utils.fromColorInt
import io.reactivex.Observable

import unnamed.ActivityResultListener
import unnamed.AndroidSchedulers
import unnamed.BasePresenter
import unnamed.ColorFactory
import unnamed.CombineFunction
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.ImageLoader
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.PureColorRepository
import unnamed.VideoBackgroundRepository

class BackgroundEditorDialogPresenter : BasePresenter(),
  ActivityResultListener {
  @BindView(R.id.tab_default)
  lateinit var tabDefault:View

  @BindView(R.id.default_layout)
  lateinit var defaultLayout:View

  @BindView(R.id.tab_sampling)
  lateinit var tabSampling:View

  @BindView(R.id.sampling_layout)
  lateinit var samplingLayout:View

  @BindView(R.id.tab_photo)
  lateinit var tabPhoto:View

  @BindView(R.id.photo_layout)
  lateinit var photoLayout:View

  @BindView(R.id.textured_pattern_list)
  lateinit var texturedPatternList:RecyclerView

  @BindView(R.id.sampling_blur_seek_bar)
  lateinit var samplingBlurSeekBar:SeekBar

  @BindView(R.id.photo_upload_layout)
  lateinit var photoUploadLayout:View

  @BindView(R.id.photo_modify_layout)
  lateinit var photoModifyLayout:View

  @BindView(R.id.custom_photo_image)
  lateinit var customPhotoImage:ImageView

  @BindView(R.id.gaussian_tab_layout)
  lateinit var gaussianTabLayout:View

  @BindView(R.id.gaussian_tab)
  lateinit var gaussianTab:View

  @BindView(R.id.black_tab_layout)
  lateinit var blackTabLayout:View

  @BindView(R.id.black_tab)
  lateinit var blackTab:View

  @BindView(R.id.custom_blur_seek_bar)
  lateinit var customBlurSeekBar:SeekBar

  @BindView(R.id.custom_tips_text_view)
  lateinit var customTipsTextView:TextView

  private lateinit var videoEditor:VideoEditor
  private lateinit var videoPlayer:VideoPlayer
  private lateinit var onActivityResultListeners:MutableList<ActivityResultListener>

  /**
   * Set by loadResources; while any of these three lists is null, initViews builds no adapter.
   */
  private var patternList:List<PatternResourceBean>? = null
  /**
   * Built-in resource colors followed by fetched colors; grid selection positions index straight
   * into this list.
   */
  private var pureColorList:List<Int>? = null
  /**
   * Holds the same list as pureColorList and is passed separately to the adapter.
   */
  private var colorFillList:List<Int>? = null
  private var adapter:VideoBackgroundAdapter? = null
  /**
   * Supplies the pattern list and also resolves a chosen pattern's local path in applyPattern.
   */
  private val patternPathProvider = VideoBackgroundRepository()
  private val pureColorProvider = PureColorRepository()
  /**
   * The non-picture type active before a photo was applied, recorded by onPhotoClick and
   * applyPhotoPath; applyBackgroundOptions returns to it when the photo is deleted.
   */
  private var lastPaddingType:PaddingAreaOptionsType =
    PaddingAreaOptionsType.BLUR


  /**
   * The adapter reports a type plus a position; the position indexes pureColorList or patternList
   * depending on the type, and other types are ignored.
   */
  private val adapterListener = object:VideoBackgroundAdapter.PatternSelectListener{
    override fun onSelected(selectType:VideoBackgroundAdapter.DEFAULT_TYPE,
      selectPosition:Int) {
      when(selectType){
        VideoBackgroundAdapter.DEFAULT_TYPE.PURE_COLOR -> {
          pureColorList?.get(selectPosition)?.let {
            applyPureColor(it)
          }
        }
        VideoBackgroundAdapter.DEFAULT_TYPE.TEXTURED_PATTERN -> {
          patternList?.get(selectPosition)?.let {
            applyPattern(it)
          }
        }
        else -> {}
      }
    }
  }

  /**
   * Uses every progress change, including ones set from code, because fromUser is not checked.
   */
  private val seekBarChangeListener = object:SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
      applySamplingBlur(progress)
    }

    override fun onStartTrackingTouch(seekBar:SeekBar?) {}

    override fun onStopTrackingTouch(seekBar:SeekBar?) {}
  }

  /**
   * Also fires when setCustomTabState resets the progress, so switching tabs writes the options
   * back once more.
   */
  private val customBlurProgressListener = object:SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
      applyBlurIntensity(progress)
    }

    override fun onStartTrackingTouch(seekBar:SeekBar?) {}

    override fun onStopTrackingTouch(seekBar:SeekBar?) {}
  }

  /**
   * Maps blur intensity 0 to 0.05 onto progress 0 to 100, for example 0.025 * 100 / 0.05 = 50;
   * with no options the default 0.025 gives 50 too.
   */
  private fun getSamplingBlurProgress():Int {
    val currentOptions = getCurrentOptions()
    val sampling = currentOptions?.blurOptions?.blurIntensity?:0.025
    return (sampling * 100 / 0.05).toInt()
  }

  /**
   * Reads the photo's blur options: type 1 maps intensity 0 to 0.05 onto 0 to 100, type 2 maps
   * opacity 0 to 1.0 onto 0 to 100 (0.3 gives 30), and any other case gives 0.
   */
  private fun getCustomBlurProgress():Int {
    val currentOptions = getCurrentOptions()
    val options = currentOptions?.imageOptions?.blurOptions
    if (options != null) {
      // 1: gaussian blur, 2: black background
      return when (options.type) {
        1 -> {
          (100 * options.blurIntensity / 0.05).toInt()
        }
        2 -> {
          (100 * options.opacity / 1.0).toInt()
        }
        else -> {
          0
        }
      }
    }
    return 0
  }

  /**
   * Registers for activity results, then combines both resource streams. combineLatest first emits
   * once both sources have emitted, then again on any later emission, so loadResources can run
   * more than once. Subscription runs on the IO scheduler and results are observed on the main
   * thread because loadResources touches views.
   */
  override fun onBind() {
    super.onBind()
    assert(getContext() != null)

    onActivityResultListeners.add(this)

    addSubscription(Observable.combineLatest(patternPathProvider.fetchBackgroundPictures(),
      pureColorProvider.fetchPureColors(), PairCombiner)
      .subscribeOn(IoScheduler.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // Fetched colors arrive as strings and are turned into color ints with Color.parseColor
        // before merging.
        loadResources(it.first, it.second.map { Color.parseColor(it.value) })
      }, ErrorLogger))
  }

  /**
   * Unregisters so picker results stop reaching this presenter after unbind.
   */
  override fun onUnbind() {
    super.onUnbind()
    onActivityResultListeners.remove(this)
  }

  /**
   * Returns early without touching views when any list is still missing, for example when
   * loadResources had no context and left the color lists null.
   */
  private fun initViews() {
    assert(getContext() != null)
    val context = getContext()!!
    adapter = pureColorList?.let {pureList ->
      colorFillList?.let { colorList ->
        patternList?.let {patternList ->
          VideoBackgroundAdapter(context, pureList,
              colorList, patternList)
        }
      }
    } ?: return

    // Five columns per row; items whose view type is 1 span the whole row, and all other items
    // take one cell.
    val gridLayoutManager = GridLayoutManager(activity, 5)
    gridLayoutManager.spanSizeLookup = object:GridLayoutManager.SpanSizeLookup(){
      override fun getSpanSize(position:Int):Int {
        val viewType = adapter?.getItemViewType(position)
        return if(viewType != null && viewType == 1){
          gridLayoutManager.spanCount
        }else{
          1
        }
      }
    }

    texturedPatternList?.layoutManager = gridLayoutManager
    texturedPatternList?.adapter = adapter

    // Progress is set here, before bindSeekBarListeners attaches listeners, so loading the current
    // value does not write options back.
    samplingBlurSeekBar?.max = 100
    samplingBlurSeekBar?.progress = getSamplingBlurProgress()

    customBlurSeekBar?.max = 100
    customBlurSeekBar?.progress = getCustomBlurProgress()

    updateViewStateFromOptions()
  }

  /**
   * Stores the lists, creates default blur options when the project has none, then builds views
   * and only afterwards attaches listeners.
   */
  private fun loadResources(patternResourceList:List<PatternResourceBean>,
    pureColorList:List<Int>) {
    patternList = patternResourceList
    val colorList = getContext()?.resources?.getIntArray(R.array.video_background_pure_colors)?.toMutableList()
    colorList?.addAll(pureColorList)
    this.pureColorList = colorList
    this.colorFillList = colorList

    if(getCurrentOptions() == null){
      videoEditor.updatePaddingAreaOptions(createDefaultOptions())
      setViewState(ViewState.SAMPLING)
    }
    initViews()
    bindSeekBarListeners()
  }

  private fun bindSeekBarListeners() {
    adapter?.setPatternSelectListener(adapterListener)
    samplingBlurSeekBar.setOnSeekBarChangeListener(seekBarChangeListener)
    customBlurSeekBar.setOnSeekBarChangeListener(customBlurProgressListener)
  }

  /**
   * Picks the tab from the stored type and highlights the matching grid item. A PICTURE type whose
   * image file is missing shows the sampling tab without changing the stored type. With no
   * options, defaults are written and sampling is shown.
   */
  private fun updateViewStateFromOptions() {
    val currentOption = getCurrentOptions()
    if (currentOption != null) {
      when (currentOption.type) {
        PaddingAreaOptionsType.BLUR -> {
          setViewState(ViewState.SAMPLING)
        }
        PaddingAreaOptionsType.PATTERN -> {
          setViewState(ViewState.DEFAULT)
          adapter?.updateSelection(-1, findPatternIndex(currentOption))
        }
        PaddingAreaOptionsType.PICTURE -> {
          if (currentOption.imageOptions != null && MediaFileUtils.isFileExists(
              currentOption.imageOptions!!.path
            )) {
            setPhotoUploadVisible(true)
            setViewState(ViewState.PHOTO)
            showCustomPhoto(currentOption)
          } else {
            setViewState(ViewState.SAMPLING)
          }
        }
        PaddingAreaOptionsType.PURE_COLOR -> {
          setViewState(ViewState.DEFAULT)
          adapter?.updateSelection(findColorIndex(currentOption), -1)
        }
        else -> {}
      }
    } else {
      videoEditor.updatePaddingAreaOptions(createDefaultOptions())
      setViewState(ViewState.SAMPLING)
    }
  }

  /**
   * Matches when the current pattern path contains a resource's hash and returns the first match;
   * -1 means no match or no list.
   */
  private fun findPatternIndex(currentOption:PaddingAreaOptions):Int {
    patternList?.let {
      for (resourceBean in it) {
        val hash = resourceBean.patternResInfo?.hash
        if (hash != null && currentOption.patternOptions?.path
              ?.contains(hash) == true) {
          return it.indexOf(resourceBean)
        }
      }
    }
    return -1
  }

  /**
   * Returns the position of the first list color equal to the stored color, or -1 when there is no
   * color or no match.
   */
  private fun findColorIndex(currentOption:PaddingAreaOptions):Int {
    pureColorList?.let {
      for (color in it) {
        if(currentOption.color?.let { colorMatches(color, it) } == true){
          return it.indexOf(color)
        }
      }
    }
    return -1
  }

  /**
   * Whether the color int equals the proto color.
   */
  private fun colorMatches(@ColorInt color:Int, colorData:com.kwai.videoeditor.proto.kn.Color):Boolean {
    // Compares channels as floats in the 0 to 1 range with exact equality; for example opaque
    // 0xFF8000 matches only red 1.0, green 128/255, blue 0 and alpha 1.0.
    return colorData.red == Color.red(color) / 255f && colorData.green == Color.green(color) / 255f &&
        colorData.blue == Color.blue(color) / 255f && colorData.alpha == Color.alpha(color) / 255f
  }

  /**
   * Loads the stored photo into the thumbnail, then selects the gaussian or black tab from the
   * blur type; other blur types leave the tab state as it was.
   */
  private fun showCustomPhoto(currentOption:PaddingAreaOptions) {
    val imagePath = currentOption.imageOptions ?: return
    val requestBuilder = ImageLoader.with(activity)
    requestBuilder.load(imagePath.path)
    requestBuilder.setScaleMode(1)
    requestBuilder.setRoundCorner(6)
    requestBuilder.into(customPhotoImage)

    when(currentOption.imageOptions?.blurOptions?.type){
      1 -> {
        setCustomTabState(CustomTabState.GAUSSIAN)
      }
      2 -> {
        setCustomTabState(CustomTabState.BLACK)
      }
    }
  }

  /**
   * Sets the color and type only; the caller decides whether to clear the pattern and write back.
   */
  private fun setPureColor(currentOption:PaddingAreaOptions, @ColorInt colorData:Int) {
    currentOption.color = ColorFactory.fromColorInt(colorData)
    currentOption.type = PaddingAreaOptionsType.PURE_COLOR
  }

  private fun applyPureColor(@ColorInt colorData:Int) {
    val currentOptions = getCurrentOptions() ?: return
    setPureColor(currentOptions, colorData)
    // Clearing the pattern keeps onDefaultClick's checks, which test color and pattern presence,
    // pointing at pure color.
    currentOptions.patternOptions = null
    videoEditor.updatePaddingAreaOptions(currentOptions)
  }

  /**
   * Shows exactly one of the three tab layouts; any state other than DEFAULT and PHOTO is treated
   * as SAMPLING.
   */
  private fun setViewState(state:ViewState) {
    when (state) {
      ViewState.DEFAULT -> {
        setSamplingTabSelected(false)
        setDefaultTabSelected(true)
        setPhotoTabSelected(false)
      }
      ViewState.PHOTO -> {
        setSamplingTabSelected(false)
        setDefaultTabSelected(false)
        setPhotoTabSelected(true)
      }
      else -> {
        setSamplingTabSelected(true)
        setDefaultTabSelected(false)
        setPhotoTabSelected(false)
      }
    }
  }

  private fun setSamplingTabSelected(enable:Boolean) {
    tabSampling.isSelected = enable
    samplingLayout.visibility = if (enable) View.VISIBLE else View.GONE
  }

  private fun setDefaultTabSelected(enable:Boolean) {
    tabDefault.isSelected = enable
    defaultLayout.visibility = if (enable) View.VISIBLE else View.GONE
  }

  private fun setPhotoTabSelected(enable:Boolean) {
    tabPhoto.isSelected = enable
    photoLayout.visibility = if (enable) View.VISIBLE else View.GONE
  }

  /**
   * True shows the modify layout with the thumbnail and hides the upload prompt; false does the
   * reverse.
   */
  private fun setPhotoUploadVisible(visible:Boolean) {
    photoUploadLayout.visibility = if (visible) View.GONE else View.VISIBLE
    photoModifyLayout.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Restores whichever of color or pattern is stored and makes it the active type. When both are
   * set, no branch runs and the options are written back unchanged. When neither is set, the first
   * grid color is applied, which needs pureColorList to have at least one entry.
   */
  @OnClick(R.id.tab_default)
  fun onDefaultClick(view:View) {
    setViewState(ViewState.DEFAULT)
    val currentOption = getCurrentOptions()
    if (currentOption != null) {
      when {
        currentOption.color != null && currentOption.patternOptions == null -> {
          adapter?.updateSelection(findColorIndex(
            currentOption), -1)
          currentOption.type =
            PaddingAreaOptionsType.PURE_COLOR
        }
        currentOption.color ==null && currentOption.patternOptions != null -> {
          adapter?.updateSelection(-1, findPatternIndex(
            currentOption))
          currentOption.type = PaddingAreaOptionsType.PATTERN
        }
        currentOption.color ==null && currentOption.patternOptions == null -> {
          adapter?.updateSelection(0, -1)

          pureColorList?.let {
            setPureColor(currentOption, it[0])
          } ?: return
        }
      }
      videoEditor.updatePaddingAreaOptions(currentOption)
    }
  }

  /**
   * Switches the stored type to PICTURE only when the image file still exists; otherwise only the
   * upload prompt is shown.
   */
  @OnClick(R.id.tab_photo)
  fun onPhotoClick(view:View) {
    val currentOption = getCurrentOptions() ?: return
    setViewState(ViewState.PHOTO)
    if (currentOption.imageOptions != null && MediaFileUtils.isFileExists(
      currentOption.imageOptions?.path)) {
      setPhotoUploadVisible(true)
      // Guards against recording PICTURE itself, which would leave nothing to restore when the
      // photo is deleted.
      if (currentOption.type != PaddingAreaOptionsType.PICTURE) {
        lastPaddingType = currentOption.type
      }
      currentOption.type = PaddingAreaOptionsType.PICTURE
      videoEditor.updatePaddingAreaOptions(currentOption)
      showCustomPhoto(currentOption)
    } else {
      setPhotoUploadVisible(false)
    }

  }

  /**
   * Only changes the type to BLUR, so the existing blur intensity is kept.
   */
  @OnClick(R.id.tab_sampling)
  fun onSamplingClick(view:View) {
    setViewState(ViewState.SAMPLING)
    val currentOption = getCurrentOptions()
    if (currentOption == null) {
      videoEditor.updatePaddingAreaOptions(createDefaultOptions())
    } else {
      currentOption.type = PaddingAreaOptionsType.BLUR
      videoEditor.updatePaddingAreaOptions(currentOption)
    }
  }

  @OnClick(R.id.photo_upload_layout)
  fun onPhotoUploadClick(view:View) {
    // Passes the project size to the picker; the result comes back under PICK_IMAGE.
    StartCreateActivity.launcher.launchForResult(getActivity(),
      PICK_IMAGE, "video_background_picture_picker",
      videoEditor.videoProject.width, videoEditor.videoProject.height)
  }

  /**
   * Offers three actions: change the picture (OpenPickerListener), delete it and restore the
   * earlier background (RestoreDefaultListener), or cancel.
   */
  @OnClick(R.id.custom_photo_image)
  fun onCustomPhotoClick(view:View) {
    val dialog = ConfirmDialogFragment2()
    dialog.setTitle(getContext()!!.getString(R.string.choose_pic_title))
    dialog.setConfirmButton(getContext()!!.getString(R.string.change_pic),
      OpenPickerListener())
    dialog.setDeleteButton(getContext()!!.getString(R.string.confirm_dialog_delete),
        RestoreDefaultListener())
    dialog.setCancelButton(getContext()!!.getString(R.string.all_cancel), null)
    dialog.show(activity.fragmentManager,
      "modify_picture_background_confirm_tag")
  }

  /**
   * Type 1 is the gaussian mode read by getCustomBlurProgress and applyBlurIntensity; nothing
   * changes when there are no photo blur options.
   */
  @OnClick(R.id.gaussian_tab_layout)
  fun onCustomTabGaussianClick(view:View) {
    val currentOption = getCurrentOptions()
    currentOption?.imageOptions?.blurOptions?.type = 1
    if (currentOption != null) {
      videoEditor.updatePaddingAreaOptions(currentOption)
      setCustomTabState(CustomTabState.GAUSSIAN)
    }
  }

  /**
   * Type 2 is the opacity mode; setCustomTabState then reloads the seek bar from opacity.
   */
  @OnClick(R.id.black_tab_layout)
  fun onCustomTabBlackClick(view:View) {
    val currentOption = getCurrentOptions()
    currentOption?.imageOptions?.blurOptions?.type = 2
    if (currentOption != null) {
      videoEditor.updatePaddingAreaOptions(currentOption)
      setCustomTabState(CustomTabState.BLACK)
    }
  }

  /**
   * Sets both the layout and tab selection flags, the hint text, and the seek bar progress for the
   * chosen mode.
   */
  private fun setCustomTabState(state:CustomTabState) {
    var text = ""
    when (state) {
      CustomTabState.GAUSSIAN -> {
        gaussianTabLayout.isSelected = true
        gaussianTab.isSelected = true
        blackTabLayout.isSelected = false
        blackTab.isSelected = false
        text = getContext()?.getString(R.string.bg_clarity)?:""
      }
      CustomTabState.BLACK -> {
        gaussianTabLayout.isSelected = false
        gaussianTab.isSelected = false
        blackTabLayout.isSelected = true
        blackTab.isSelected = true
        text = getContext()?.getString(R.string.bg_opaque_rate)?:""
      }
    }
    customTipsTextView.text = text
    customBlurSeekBar.progress = getCustomBlurProgress()
  }

  /**
   * Builds fresh image options for the pattern: resource type 1 gives image type 1, anything else
   * 0. Blur type is 0 with intensity 0.025 and opacity 0.5. A missing path or id falls back to an
   * empty string.
   */
  private fun applyPattern(patternResourceBean:PatternResourceBean) {
    val currentOptions = getCurrentOptions() ?:return
    val isVideo = if (patternResourceBean.type == 1) 1 else 0
    val blurOptions = BlurOptions()
    blurOptions.type = 0
    blurOptions.blurIntensity = 0.025
    blurOptions.opacity = 0.5
    val imageOptions = PaddingAreaImageOptions()
    val pathPattern = patternPathProvider.getPatternResourcePath(patternResourceBean)
    imageOptions.path = pathPattern?:""
    imageOptions.resourceId = patternResourceBean.id?:""
    imageOptions.blurOptions = blurOptions
    imageOptions.type = isVideo
    setImageOptions(currentOptions, imageOptions)
    videoEditor.updatePaddingAreaOptions(currentOptions)
  }

  /**
   * Falls back to default options so the slider works even with no stored options. Progress 50
   * gives 50 / 100.0 * 0.05 = 0.025.
   */
  private fun applySamplingBlur(blurIntensity:Int ) {
    val options = getCurrentOptions()?:createDefaultOptions()
    options.blurOptions?.type = 1
    options.blurOptions?.blurIntensity = blurIntensity / 100.0 * 0.05
    videoEditor.updatePaddingAreaOptions(options)
  }

  /**
   * In mode 1, progress maps to intensity up to 0.05; in mode 2, to opacity up to 1.0. Any other
   * mode writes the options back unchanged.
   */
  private fun applyBlurIntensity(blurIntensity:Int) {
    val currentOptions = getCurrentOptions()
    if (currentOptions != null) {
      when (currentOptions.imageOptions?.blurOptions?.type) {
        1 -> {
          currentOptions.imageOptions?.blurOptions?.blurIntensity =
            blurIntensity / 100.0 * 0.05
        }
        2 -> {
          currentOptions.imageOptions?.blurOptions?.opacity =
            blurIntensity / 100.0 * 1.0
        }
      }

      videoEditor.updatePaddingAreaOptions(currentOptions)
    }
  }

  /**
   * Default is blur type 1 at intensity 0.025, which the sampling slider shows as 50.
   */
  private fun createDefaultOptions():PaddingAreaOptions {
    val paddingAreaOptions = PaddingAreaOptions()
    val blurOptions = BlurOptions()
    blurOptions.type = 1
    blurOptions.blurIntensity = 0.025
    paddingAreaOptions.blurOptions = blurOptions
    paddingAreaOptions.type = PaddingAreaOptionsType.BLUR
    return paddingAreaOptions
  }

  /**
   * Returns true only for PICK_IMAGE, marking the result handled; every other request code gives
   * false.
   */
  override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?):Boolean {
    when (requestCode) {
      PICK_IMAGE -> {
        handlePickerResult(data)
        return true
      }
    }
    return false
  }

  /**
   * A missing intent is ignored; a path whose file does not exist is logged and not applied.
   */
  private fun handlePickerResult(data:Intent?) {
    data ?:return
    val videoBackgroundPicturePath = data.getStringExtra(
      PICTURE_PATH)
    if (MediaFileUtils.isFileExists(videoBackgroundPicturePath)) {
      applyPhotoPath(videoBackgroundPicturePath!!)
    } else {
      Logger2.error(TAG, "videoBackgroundPicturePath is $videoBackgroundPicturePath, but null exist!")
    }
  }

  /**
   * Creates image options with gaussian defaults when none exist. Otherwise only the path is
   * swapped, keeping the user's blur mode and strength. Then the type becomes PICTURE and the
   * photo tab is shown.
   */
  private fun applyPhotoPath(picturePath:String) {
    val currentOptions = getCurrentOptions()
    if (currentOptions != null) {
      if (currentOptions.type != PaddingAreaOptionsType.PICTURE){
        lastPaddingType = currentOptions.type
      }

      if (currentOptions.imageOptions == null) {
        val imageOptions = PaddingAreaImageOptions()
        imageOptions.type = 0
        imageOptions.path = picturePath
        val blurOptions = BlurOptions()
        blurOptions.type = 1
        blurOptions.blurIntensity = 0.025
        blurOptions.opacity = 0.5
        imageOptions.blurOptions = blurOptions
        currentOptions.imageOptions = imageOptions
      } else {
        currentOptions.imageOptions?.path = picturePath
      }
      currentOptions.type = PaddingAreaOptionsType.PICTURE

      videoEditor.updatePaddingAreaOptions(currentOptions)
      setPhotoUploadVisible(true)
      setViewState(ViewState.PHOTO)
      showCustomPhoto(currentOptions)
    }
  }

  /**
   * Patterns are stored in patternOptions, and color is cleared so pattern and color presence stay
   * mutually exclusive for onDefaultClick.
   */
  private fun setImageOptions(currentOption:PaddingAreaOptions,
    paddingAreaImageOptions:PaddingAreaImageOptions) {
    currentOption.patternOptions = paddingAreaImageOptions
    currentOption.type = PaddingAreaOptionsType.PATTERN
    currentOption.color = null
  }

  /**
   * Drops the photo and returns to lastPaddingType only if that type's data is still stored. For
   * example, PATTERN with no patternOptions falls back to BLUR.
   */
  private fun applyBackgroundOptions() {
    setPhotoUploadVisible(false)
    val options = getCurrentOptions()
    options?.imageOptions = null
    if (options != null) {
      if ((lastPaddingType == PaddingAreaOptionsType.PURE_COLOR &&
          options.color != null) || (lastPaddingType ==
          PaddingAreaOptionsType.PATTERN && options.patternOptions != null)) {
        options.type = lastPaddingType
      } else {
        options.type = PaddingAreaOptionsType.BLUR
      }

      videoEditor.updatePaddingAreaOptions(options)
    }
  }

  /**
   * Every read and edit goes through the first track asset's options. Null means no tracks or no
   * options, and callers either stop or create defaults.
   */
  private fun getCurrentOptions():PaddingAreaOptions? {
    val trackAssets = videoEditor.videoProject.trackAssets
    if (!trackAssets.isEmpty() && trackAssets[0].paddingAreaOptions != null) {
      return trackAssets[0].paddingAreaOptions?.clone()
    }
    return null
  }

  enum class ViewState {
    SAMPLING,
    DEFAULT,
    PHOTO
  }

  enum class CustomTabState{
    GAUSSIAN,
    BLACK
  }

  /**
   * Pairs the latest pattern and color lists for the combineLatest call in onBind.
   */
  private object PairCombiner : CombineFunction<List<PatternResourceBean>, List<PureColor>,
      Pair<List<PatternResourceBean>, List<PureColor>>> {
    override fun apply(
      t1:List<PatternResourceBean>,
      t2:List<PureColor>
    ):Pair<List<PatternResourceBean>, List<PureColor>> {
      return Pair(t1, t2)
    }
  }

  /**
   * Reports, prints and logs a failed resource fetch; nothing is loaded in that case.
   */
  private object ErrorLogger : Consumer<Throwable> {
    override fun accept(consumer:Throwable) {
      ErrorReporter.instance.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5iYWNrZ3JvdW5kLkJhY2tncm91bmRFZGl0b3JEaWFsb2dQcmVzZW50ZXIkb25CaW5kJDM=",
        135, consumer)
      consumer.printStackTrace()
      Logger2.exception("EditorBackgroundPresenter", consumer)
    }
  }

  /**
   * Reuses the same picker launch and request code as the upload button, so a replacement photo
   * goes through applyPhotoPath.
   */
  inner class OpenPickerListener : ConfirmDialogFragment2.ConfirmListener {
    override fun onClick(dialog:ConfirmDialogFragment2, view:View) {
      StartCreateActivity.launcher.launchForResult(getActivity(),
        PICK_IMAGE, "video_background_picture_picker",
        videoEditor.videoProject.width, videoEditor.videoProject.height)
    }
  }

  /**
   * The dialog's delete action, which removes the photo through applyBackgroundOptions.
   */
  inner class RestoreDefaultListener : ConfirmDialogFragment2.DeleteListener {
    override fun onClick(dialog:ConfirmDialogFragment2, view:View) {
      applyBackgroundOptions()
    }
  }

  companion object {
    private const val TAG = "EditorBackgroundPresenter"
    private const val PICTURE_PATH = "image_path"
    /**
     * Request code shared by both picker launches and matched in onActivityResult.
     */
    private const val PICK_IMAGE = 109
  }
}
