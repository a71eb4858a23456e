/*
 * Renders a video cover sticker's title text into a bitmap and shows it in a single ImageView
 * inside this layout. onCoverStickerChanged finds the cover resource and takes its config from the
 * cache or a zip download, then renderCover sends text models built from the sticker to the shared
 * ImageText instance, pointed at the index.html under the config's cover path. A main-thread
 * subscriber fills the resource's default text config once, then posts timed steps that redraw,
 * reveal the image and report loading start and finish to the listener. The render subscription,
 * the redraw timer and the script-error listener are held in fields so a new render or detaching
 * from the window can release them.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.kwai.videoeditor.R
import com.kwai.videoeditor.imagetext.ImageText
import com.kwai.videoeditor.imagetext.Response
import com.kwai.videoeditor.imagetext.TextModel
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverConfigInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import unnamed.AppContext
import unnamed.Analytics
import unnamed.CoverResourceManager
import unnamed.CoverStickerListener
import unnamed.ErrorReporter
import unnamed.JsErrorListener
import unnamed.Logger2
import unnamed.TypefaceResourceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ImageTextCoverView(context: Context) : RelativeLayout(context), CoverStickerListener {
    companion object {
        /**
         * Static and mutable: every new instance overwrites both defaults from string resources in
         * init, and buildTextModels reads them for blank titles and missing fonts.
         */
        @JvmField
        var defaultModifyHint = "click to modify"
        @JvmField
        var defaultFontName = "system font"
    }

    /**
     * Latest render request from renderCover; disposed only in onDetachedFromWindow.
     */
    private var coverSubscription: Disposable? = null
    /**
     * Redraw timer from scheduleBitmapUpdate; at most one runs, because each call disposes the
     * previous one first.
     */
    private var pollSubscription: Disposable? = null
    private var loadCoverListener: CoverViewContainer.CoverLoadListener? = null
    /**
     * The listener currently registered on the ImageText singleton, kept so it can be unregistered
     * before a new one is bound and when the view detaches.
     */
    private var jsErrorListener: JsErrorListener? = null

   private val coverManager : CoverResourceManager = AppContext.getInstance().singleInstanceManager.coverManager
   private val fontManager : TypefaceResourceManager = AppContext.getInstance().singleInstanceManager.typefaceManager
   private  val logTag: String = "ImageTextCoverView"

    init {
        defaultModifyHint = AppContext.getContext().resources.getString(R.string.click_to_modify)
        defaultFontName = AppContext.getContext().resources.getString(R.string.system_font)
    }


    fun setLoadCoverListener(listener: CoverViewContainer.CoverLoadListener) {
        this.loadCoverListener = listener
    }

    private fun reportRenderImageCover(cover: VideoCoverStickerModel) {
        val params = HashMap<String, String>()
        params["data"] = buildTextModels(cover).toString()
        Analytics.onEvent("render_image_cover", params)
    }

    private fun reportRenderFailed(cover: VideoCoverStickerModel) {
        val params = HashMap<String, String>()
        params["data"] = buildTextModels(cover).toString()
        Analytics.onEvent("render_failed_cover", params)
    }

    private fun reportRenderSuccess(cover: VideoCoverStickerModel) {
        val params = HashMap<String, String>()
        params["data"] = buildTextModels(cover).toString()
        Analytics.onEvent("render_success_cover", params)
    }

    /**
     * Returns null when mainTitle is null, one model when subTitle is null, otherwise two.
     * Example: mainTitle "", subTitle null, unknown font gives one model with the localized modify
     * hint as text, an empty font path and the system-font name as family.
     */
    private fun buildTextModels(cover: VideoCoverStickerModel): List<TextModel>? {
        if (cover.mainTitle == null) {
            return null
        }

        val textModel = TextModel(cover.mainTitle)
        val fontResourceBean = fontManager.findFontById(cover.fontId)
        // A bean whose id is "-1" gets an empty font path, the same as a font that was not found,
        // though its name is still used as the family below.
        if (fontResourceBean != null && fontResourceBean.id != "-1") {
            textModel.fontUrl = fontManager.getFontFilePath(fontResourceBean)
        } else {
            textModel.fontUrl = ""
        }
        textModel.fontFamily = fontResourceBean?.let { it.name } ?: defaultFontName
        if (textModel.text.isNullOrEmpty()) {
            textModel.text = defaultModifyHint
        }

        // 这里需要判断是单行还是双行的主副标题
        if (cover.subTitle == null) {
            // 单行主标题
            return listOf(textModel)
        }

        // 双行主副标题
        val subTitle = TextModel(cover.subTitle)
        // The subtitle always shares the main title's font, so a single fontId styles both lines.
        subTitle.fontFamily = textModel.fontFamily
        subTitle.fontUrl = textModel.fontUrl

        if (subTitle.text.isNullOrEmpty()) {
            subTitle.text = defaultModifyHint
        }

        return listOf(textModel, subTitle)
    }

    private fun renderCover(config: LottieCoverConfigParser.CoverConfig, cover: VideoCoverStickerModel, resourceBean: CoverResourceBean) {
        // Each render replaces the previous image, so the layout only ever holds one ImageView.
        removeAllViews()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val imageView = ImageView(context)
        // Kept hidden until the show-bitmap step, 100 ms after the first response.
        imageView.visibility = View.GONE
        imageView.setBackgroundColor(Color.TRANSPARENT)
        addView(imageView, params)

        // True only when both titles are null or empty, e.g. a new sticker with no text, which
        // picks request; any title text picks refresh.
        var needResetDefaultCover = TextUtils.isEmpty(cover.mainTitle) && TextUtils.isEmpty(cover.subTitle)

        reportRenderImageCover(cover)
        Logger2.info(logTag, "renderCover needResetDefaultCover = $needResetDefaultCover")
        val imageText = ImageText.getInstance(context)
        // Bound before the request so script errors raised during this render are reported against
        // this cover.
        bindJsErrorListener(imageText, cover)
        if (needResetDefaultCover) {
            // Both branches load the same page with the same models and handle errors the same
            // way; they differ only in the ImageText call and the subscriber type.
            coverSubscription = imageText.request("file://"+File(config.coverPath, "index.html").absolutePath, buildTextModels(cover))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DefaultCoverSubscriber(resourceBean, imageView, cover), Consumer<Throwable> { throwable->
                        ErrorReporter.SchedulerFactory.report("",113, throwable)
                        reportRenderFailed(cover)
                        Logger2.info(logTag, "renderCover has exception " + throwable)
                        throwable.printStackTrace() })
        } else {
            coverSubscription = imageText.refresh("file://"+File(config.coverPath, "index.html").absolutePath, buildTextModels(cover))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CoverSubscriber(resourceBean, imageView, cover), Consumer<Throwable> { throwable->
                        ErrorReporter.SchedulerFactory.report("",141, throwable)
                        reportRenderFailed(cover)
                        Logger2.info(logTag, "renderCover has exception : = " + throwable)
                        throwable.printStackTrace() })
        }
    }

    /**
     * Swaps the registered listener for one that captures this cover, so errors are never reported
     * against an earlier sticker.
     */
    private fun bindJsErrorListener(imageText: ImageText, cover: VideoCoverStickerModel) {
        jsErrorListener?.let { imageText.removeErrorListener(it) }
        jsErrorListener = object : JsErrorListener{
            override fun onJsError(msg: String) {
                reportJsCrash(msg,cover)
                Logger2.info(logTag, "onJsError msg = $msg coverId = ${cover.coverId} mainTitle = ${cover.mainTitle} subTitle = ${cover.subTitle}")
                // On a script error the listener still gets a start and finish pair, so the
                // loading cycle ends without a bitmap.
                loadCoverListener?.onLoadStart()
                loadCoverListener?.onLoadFinished(cover)
            }
        }.also { imageText.addErrorListener(it) }
    }

    private fun reportJsCrash(msg: String, cover: VideoCoverStickerModel) {
        val params = HashMap<String, String>()
        params["data"] = buildTextModels(cover).toString()
        params["crash_error_msg"] = msg
        Analytics.onEvent("render_exception_at_js_cover", params)
    }

    /**
     * Releases both subscriptions and unregisters the error listener from the process-wide
     * ImageText, which would otherwise keep calling back into a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coverSubscription?.dispose()
        pollSubscription?.dispose()
        jsErrorListener?.let { ImageText.getInstance(context).removeErrorListener(it) }
    }

    /**
     * Timeline per response at time t: the config is filled at once, redraw polling starts at t,
     * the image is shown and onLoadStart fires near t+100 ms, and onLoadFinished plus the success
     * event fire near t+300 ms.
     */
    private inner class CoverSubscriber(private val bean: CoverResourceBean, private val imageView: ImageView, private val cover: VideoCoverStickerModel) : Consumer<Response> {

        override fun accept(response: Response) {
            updateCoverConfig(response, bean)
            post(ApplyResponseRunnable(response))
            postDelayed(ShowBitmapRunnable(response), 100)
            postDelayed(LoadCompleteRunnable(), 300)
        }

        private inner class ApplyResponseRunnable(private val response: Response) : Runnable {

            override fun run() {
                scheduleBitmapUpdate(response, imageView)
            }
        }

        private inner class ShowBitmapRunnable(private val response: Response) : Runnable {

            override fun run() {
                Logger2.info(logTag, "renderCover onLoad ")
                val bitmap = ImageText.getInstance(context).cropBitmap(response)
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                loadCoverListener?.onLoadStart()
            }
        }

        private inner class LoadCompleteRunnable : Runnable {
            override fun run() {
                Logger2.info(logTag, "renderCover onLoadComplete ")
                loadCoverListener?.onLoadFinished(cover)
                reportRenderSuccess(cover)
            }
        }
    }

    /**
     * Same three-step timeline as CoverSubscriber, used for covers whose titles were both empty
     * when rendering started.
     */
    private inner class DefaultCoverSubscriber(private val bean: CoverResourceBean, private val imageView: ImageView, private val cover: VideoCoverStickerModel) : Consumer<Response> {

        override fun accept(response: Response) {
            updateCoverConfig(response, bean)
            post(DefaultApplyResponseRunnable(response))
            postDelayed(DefaultShowBitmapRunnable(response), 100)
            postDelayed(DefaultLoadCompleteRunnable(), 300)
        }

        private inner class DefaultApplyResponseRunnable(private val response: Response) : Runnable {

            override fun run() {
                scheduleBitmapUpdate(response, imageView)
            }
        }

        private inner class DefaultShowBitmapRunnable(private val response: Response) : Runnable {

            override fun run() {
                val bitmap = ImageText.getInstance(context).cropBitmap(response)
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                Logger2.info(logTag, "renderCover onLoad ")
                loadCoverListener?.onLoadStart()
            }
        }

        private inner class DefaultLoadCompleteRunnable : Runnable {

            override fun run() {
                Logger2.info(logTag, "renderCover onLoadComplete ")
                loadCoverListener?.onLoadFinished(cover)
                reportRenderSuccess(cover)
            }
        }
    }


    // Redraws the bitmap a few times after the first response arrives
    private fun scheduleBitmapUpdate(response: Response, imageView: ImageView) {
        pollSubscription?.dispose()
        // The interval emits off the main thread, so each redraw is posted back to the view. Ticks
        // 0, 1 and 2 (about 100, 200 and 300 ms) each crop and set a fresh bitmap, and tick 3
        // (about 400 ms) stops the timer.
        pollSubscription = Observable.interval(100L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Long> {
                    if (it >= 3) {
                        pollSubscription?.dispose()
                    } else {
                        post(object : Runnable {
                            override fun run() {
                                val bitmap = ImageText.getInstance(context).cropBitmap(response)
                                imageView.setImageBitmap(bitmap)
                            }
                        })
                    }
                }, ErrorLogger)
    }

    /**
     * Shared error handler for the redraw timer; a failure ends that timer but leaves the current
     * image as it is.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ErrorReporter.SchedulerFactory.report("", 200, throwable)
            throwable.printStackTrace()
        }
    }

    /**
     * Fills the bean's config only once: a bean that already has coverConfigInfo is never
     * overwritten by later responses.
     */
    private fun updateCoverConfig(response: Response, bean: CoverResourceBean) {
        if (bean.coverConfigInfo != null) {
            return
        }
        bean.coverConfigInfo = CoverConfigInfo("", "", null, 0, 0)
        // For two rendered models, the default subtitle comes from the second model's text, which
        // may be the modify hint substituted in buildTextModels; the main-title default stays
        // empty.
        if (response.textModel?.size == 2) {
            bean.coverConfigInfo!!.defaultMaintitle = ""
            bean.coverConfigInfo!!.defaultSubtitle = response.textModel!![1].text
            bean.coverConfigInfo!!.maxInputMainTitleCount = 30 //hard code粗暴处理掉
            bean.coverConfigInfo!!.maxInputSubTitleCount = 20 //hard code粗暴处理掉
            bean.coverConfigInfo!!.mainTitleMaxLines = 4 //hard code粗暴处理掉
            bean.coverConfigInfo!!.subTitleMaxLines = 4 //hard code粗暴处理掉
        } else if (response.textModel?.size == 1) {
            bean.coverConfigInfo!!.defaultMaintitle = ""
            bean.coverConfigInfo!!.maxInputMainTitleCount = 30 //hard code粗暴处理掉
            bean.coverConfigInfo!!.mainTitleMaxLines = 4 //hard code粗暴处理掉
        }
    }

    /**
     * An unknown coverId does nothing, leaving the current image in place; a found bean must have
     * a non-null id, or the !! below throws.
     */
    override fun onCoverStickerChanged(videoCover: VideoCoverStickerModel) {
        //找到Cover Resource，并且下载Cover的配置信息
        val resourceBean: CoverResourceBean? = coverManager.findCoverResource(videoCover.coverId)

        if (resourceBean != null) {
            val cachedConfig = coverManager.getCachedConfig(resourceBean.id!!)
            if (cachedConfig != null) {
                renderCover(cachedConfig, videoCover, resourceBean)
            } else {
                // The listener renders with this call's sticker and bean once the config is ready,
                // so a slow download can draw after a newer sticker change.
                coverManager.downloadCoverZip(resourceBean, object : CoverResourceManager.LoadConfigListener{
                    override fun onConfigLoaded(coverConfig: LottieCoverConfigParser.CoverConfig) {
                        renderCover(coverConfig, videoCover, resourceBean)
                    }
                },null)
            }
        }
    }
}
