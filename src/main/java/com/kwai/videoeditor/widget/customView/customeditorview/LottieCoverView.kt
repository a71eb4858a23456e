/*
 * Shows a cover sticker as a Lottie animation laid over a given content view. When the sticker
 * model changes, it finds the cover resource and uses its cached config, or downloads the cover
 * zip and waits for the config callback. It then resolves the Lottie JSON file, fills a
 * TextDelegate from the config, and parses the file asynchronously. Once parsing finishes, it
 * installs font, image and text delegates, sets the composition, resizes the content view from the
 * composition bounds and notifies the load listener.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import unnamed.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.TextDelegate
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import java.io.File
import java.io.FileInputStream
import unnamed.CoverResourceManager
import unnamed.CoverStickerListener
import unnamed.VideoEditorApplication

class LottieCoverView(context: Context, content: View) : RelativeLayout(context), CoverStickerListener {

  /**
   * The only child added by this layout; its layout params are replaced each time a composition is
   * applied.
   */
  val content = content
    val coverResourceManager =
        VideoEditorApplication.getInstance().singleInstanceManager.coverResourceManager
    private val configParser = LottieCoverConfigParser()
    private var coverLoadListener: CoverViewContainer.CoverLoadListener? = null

    /**
     * Looked up by id on every access, so it resolves only if the view tree under this layout
     * contains R.id.animationView.
     */
    private val animationView: LottieAnimationView
        get() = findViewById(R.id.animationView)

    init {
        addView(content)
    }

    fun setLoadCoverListener(listener: CoverViewContainer.CoverLoadListener) {
        coverLoadListener = listener
    }

    /**
     * Returns silently when the cover id has no resource, and the `!!` throws if that resource has
     * a null id; without a cached config, showCover runs later from the download callback.
     */
    override fun onCoverStickerChanged(videoCover: VideoCoverStickerModel) {
        val resourceBean = coverResourceManager.findCoverResource(videoCover.coverId) ?: return
        val coverConfig = coverResourceManager.getCachedConfig(resourceBean.id!!)
        if (coverConfig != null) {
            showCover(coverConfig, videoCover, resourceBean)
        } else {
            coverResourceManager.downloadCoverZip(resourceBean, object : CoverResourceManager.LoadConfigListener {
                override fun onConfigLoaded(coverConfig: LottieCoverConfigParser.CoverConfig) {
                    showCover(coverConfig, videoCover, resourceBean)
                }
            }, null)
        }
    }

    /**
     * Nothing is shown when resolveLottieFile returns null.
     */
    private fun showCover(coverConfig: LottieCoverConfigParser.CoverConfig, model: VideoCoverStickerModel, resourceBean: CoverResourceBean) {
        val lottieFile = configParser.resolveLottieFile(coverConfig, model)
        if (lottieFile != null) {
            // With no text and a cover zip present, the font id falls back to the resource's font,
            // or "-1" if it has none; this is the id that fetchFont later reads from the model.
            if (model.text.isNullOrEmpty()) {
                if (resourceBean.coverZip != null) {
                    model.fontId = resourceBean.font?.id ?: "-1"
                }
            }
            // Built before applyConfig so the parser can write the cover texts into it.
            val textDelegate = TextDelegate(animationView)
            configParser.applyConfig(coverConfig, textDelegate, model)
            loadLottieFile(model, textDelegate, lottieFile, coverConfig, resourceBean)
        }
    }

    fun loadLottieFile(model: VideoCoverStickerModel, textDelegate: TextDelegate, lottieFile: File, coverConfig: LottieCoverConfigParser.CoverConfig, resourceBean: CoverResourceBean) {
        // The listener runs only when parsing succeeds, possibly after this method has returned.
        LottieCompositionFactory.fromJsonInputStream(FileInputStream(lottieFile), null).addListener { composition ->
            animationView.setFontAssetDelegate(object : FontAssetDelegate() {

                // fontFamily is ignored, so every font the animation asks for resolves to the
                // typeface of model.fontId.
                override fun fetchFont(fontFamily: String?): Typeface {
                    val typefaceResourceManager = VideoEditorApplication.getInstance().singleInstanceManager.typefaceResourceManager
                    val resourceBean = typefaceResourceManager.findFontByIdOrName(model.fontId)
                    return CoverFactory.loadTypeface(typefaceResourceManager.getFontFilePath(resourceBean))
                }
            })
            animationView.setImageAssetDelegate(ImageAssetDelegate { asset ->
                val assetFile = if (coverConfig.coverPath != null) {
                    val imageDir = File(coverConfig.coverPath, "images")
                    val file = File(imageDir, asset.fileName)
                    // A missing file clears coverPath and drops the cached config, so later assets
                    // take the null branch; this missing file is still passed to decodeFile.
                    if (!file.exists()) {
                        //file config信息不准确了，需要重新下载覆盖
                        val dirPath = coverConfig.coverPath
                        coverConfig.coverPath = null
                        coverResourceManager.removeConfig(model.coverId, dirPath)
                    }
                    file
                } else {
                    null
                }
                if(assetFile!=null) {
                    return@ImageAssetDelegate BitmapFactory.decodeFile(assetFile.absolutePath)
                } else {
                    return@ImageAssetDelegate null
                }
            })
            // The delegates are installed before setComposition so they are already in place when
            // the composition is set.
            animationView.setTextDelegate(textDelegate)
            animationView.setComposition(composition)
            applyComposition(composition)
            // Both callbacks fire back to back, only after the composition has been applied.
            if (coverLoadListener != null) {
                coverLoadListener!!.onLoadStart()
                coverLoadListener?.onLoadFinished(model)
            }
        }
    }

    /**
     * Bounds are divided by density and used directly as pixel sizes; for example, 1080 by 1920 at
     * density 3 gives layout params of 360 by 640.
     */
    private fun applyComposition(composition: LottieComposition) {
        val assetFrame = composition.bounds
        val density = Resources.getSystem().displayMetrics.density
        val width = assetFrame.width() / density
        val height = assetFrame.height() / density
        val layoutParams = RelativeLayout.LayoutParams(width.toInt(), height.toInt())
        content.layoutParams = layoutParams
    }
}
