/*
 * Builds an AE2Project that renders a list of subtitle stickers, and loads the separate AE2
 * animation projects that give those stickers their in, out and repeat motion.
 * createAnimationAeProject reads each effect directory, using getSettingsFormFile for the key, and
 * callers put the resulting projects into SubtitleStickerAeBean. convertSubtitleStickerToLayer
 * then walks the beans, adding per-sticker assets and layers to one shared project and root
 * composition. It calls the three private builders to turn each animation project into text
 * animators timed to the sticker. Assets are registered through replaceAsset under refIds built
 * from the sticker id, so each sticker's assets carry distinct keys.
 */
package com.kwai.video.editorsdk2.spark.util

import com.google.gson.Gson
import com.kwai.FaceMagic.AE2.AE2
import com.kwai.FaceMagic.AE2.AE2AVLayer
import com.kwai.FaceMagic.AE2.AE2AVLayerType
import com.kwai.FaceMagic.AE2.AE2AVTextLayer
import com.kwai.FaceMagic.AE2.AE2Asset
import com.kwai.FaceMagic.AE2.AE2AssetType
import com.kwai.FaceMagic.AE2.AE2Color
import com.kwai.FaceMagic.AE2.AE2ColorAsset
import com.kwai.FaceMagic.AE2.AE2CommonUtils
import com.kwai.FaceMagic.AE2.AE2CompAsset
import com.kwai.FaceMagic.AE2.AE2DocJustification
import com.kwai.FaceMagic.AE2.AE2FontAsset
import com.kwai.FaceMagic.AE2.AE2Parser
import com.kwai.FaceMagic.AE2.AE2Project
import com.kwai.FaceMagic.AE2.AE2Property
import com.kwai.FaceMagic.AE2.AE2TextAnimatorVec
import com.kwai.FaceMagic.AE2.AE2TwoD
import com.kwai.FaceMagic.AE2.AE2Value
import com.kwai.FaceMagic.AE2.AE2ValueType
import com.kwai.video.editorsdk2.spark.proto.nano.BaseAssetModel
import com.kwai.video.editorsdk2.spark.proto.nano.SubtitleStickerModel
import com.kwai.video.editorsdk2.spark.subtitle.SubtitleColorUtil
import com.kwai.video.editorsdk2.spark.subtitle.TextModelParser
import com.kwai.video.editorsdk2.spark.subtitle.engine.TextBean
import com.kwai.video.editorsdk2.spark.template.ExtraInterface
import com.kwai.video.editorsdk2.spark.template.TemplateManager
import java.io.File
import java.io.Serializable
import kotlin.Pair
import kotlin.math.max

object AeProjectSubtitleUtil {

    /**
     * Input for one sticker: the model, the optional parsed text styling, and up to three
     * animation projects. A null project, or a missing matching effect in the model, means no
     * animators are built for that effect.
     */
    data class SubtitleStickerAeBean(
        val model: SubtitleStickerModel.SubtitleStickerAssetModel,
        val inEffectProject: AE2Project?,
        val outEffectProject: AE2Project?,
        val repeatEffectProject: AE2Project?,
        val textBean: TextBean?
    ) : Serializable

    /**
     * Parsed from settings.json by Gson; a missing or null decryptKey leads
     * createAnimationAeProject to use key 0.
     */
    data class AnimationSetting(var decryptKey: Int?) : Serializable

    /**
     * RefId of the single root composition that every text layer and background layer is added to.
     */
    const val TEXT_ROOT_REFID = "text_root"
    /**
     * Prefix for per-sticker component assets, followed by the sticker id and a suffix, e.g.
     * "text_component_7_background" or "text_component_7_fillcontent".
     */
    const val TEXT_COMPONENT_PREFIX = "text_component_"

    /**
     * 编辑项目内入动画
     */
    private fun buildInEffectAnimators(
        aeBean: SubtitleStickerAeBean,
        assetSize: Pair<Int, Int>,
        textSize: Float,
        timeScale: Float,
    ): AE2TextAnimatorVec {
        val inEffect = aeBean.model.textModel.subInEffect
        val inAeProject = aeBean.inEffectProject
        val outAnimatorVec = AE2TextAnimatorVec()
        if (inEffect != null && inAeProject != null) {
            // Stretch factor is timeScale divided by the effect project's own frame rate, e.g. 30
            // / 25 = 1.2; this changes the passed project in place before its animators are read.
            AE2CommonUtils.applyTimeStretch(inAeProject, timeScale / inAeProject.frameRate())
            val animatorVec = AE2CommonUtils.retrieveTextAnimatorFromProject(inAeProject, textSize, AE2TwoD(assetSize.first.toFloat(), assetSize.second.toFloat()))
            animatorVec.forEach {
                // In and out points come from the in effect's own display range converted to
                // frames of the effect project, e.g. 0 to 0.5 at 25 fps gives frames 0 to 12.5.
                it.setInPoint(inEffect.base.displayRange.startTime.toFloat() * inAeProject.frameRate())
                it.setOutPoint(inEffect.base.displayRange.endTime.toFloat() * inAeProject.frameRate())
                // Two keyframes map the animator's in point to the project's inFrame and its out
                // point to the project's outFrame, so the whole effect plays across the animator's
                // window.
                val timeMap = AE2Property(AE2ValueType.kValueType_OneD)
                timeMap.setCurrentFrame(it.inPoint())
                timeMap.makeKeyframe()
                timeMap.setValue(inAeProject.inFrame())
                timeMap.setCurrentFrame(it.outPoint())
                timeMap.makeKeyframe()
                timeMap.setValue(inAeProject.outFrame())
                it.setTimemap(timeMap)
            }
            outAnimatorVec.addAll(animatorVec)
        }
        return outAnimatorVec
    }

    /**
     * 编辑项目内出动画
     */
    private fun buildOutEffectAnimators(
        aeBean: SubtitleStickerAeBean,
        assetSize: Pair<Int, Int>,
        textSize: Float,
        timeScale: Float,
    ): AE2TextAnimatorVec {
        val outEffect = aeBean.model.textModel.subOutEffect
        val outAeProject = aeBean.outEffectProject
        val outAnimatorVec = AE2TextAnimatorVec()
        if (outEffect != null && outAeProject != null) {
            AE2CommonUtils.applyTimeStretch(outAeProject, timeScale / outAeProject.frameRate())
            val animatorVec = AE2CommonUtils.retrieveTextAnimatorFromProject(outAeProject, textSize, AE2TwoD(assetSize.first.toFloat(), assetSize.second.toFloat()))
            // The out effect is placed at the end of the sticker: e.g. sticker shown 0 to 5 and an
            // effect lasting 1 give startTime 4, so at 25 fps the animator covers frames 100 to
            // 125; an effect longer than the sticker gives a negative start.
            val animationDuration = (aeBean.model.base.displayRange.endTime - aeBean.model.base.displayRange.startTime)
            val startTime = animationDuration - (outEffect.base.displayRange.endTime - outEffect.base.displayRange.startTime)
            animatorVec.forEach {
                it.setInPoint(startTime.toFloat() * outAeProject.frameRate())
                it.setOutPoint(animationDuration.toFloat() * outAeProject.frameRate())
                val timeMap = AE2Property(AE2ValueType.kValueType_OneD)
                timeMap.setCurrentFrame(it.inPoint())
                timeMap.makeKeyframe()
                timeMap.setValue(outAeProject.inFrame())
                timeMap.setCurrentFrame(it.outPoint())
                timeMap.makeKeyframe()
                timeMap.setValue(outAeProject.outFrame())
                it.setTimemap(timeMap)
            }
            outAnimatorVec.addAll(animatorVec)
        }
        return outAnimatorVec
    }

    /**
     * 编辑项目循环动画
     */
    private fun buildRepeatEffectAnimators(
        aeBean: SubtitleStickerAeBean,
        assetSize: Pair<Int, Int>,
        textSize: Float,
        timeScale: Float,
    ): AE2TextAnimatorVec {
        val repeatEffect = aeBean.model.textModel.subRepeatEffect
        val repeatAeProject = aeBean.repeatEffectProject
        val repeatAnimatorVec = AE2TextAnimatorVec()
        if (repeatEffect != null && repeatAeProject != null) {
            AE2CommonUtils.applyTimeStretch(repeatAeProject, timeScale / repeatAeProject.frameRate())
            val animatorVec = AE2CommonUtils.retrieveTextAnimatorFromProject(repeatAeProject, textSize, AE2TwoD(assetSize.first.toFloat(), assetSize.second.toFloat()))
            val animationDuration = (aeBean.model.base.displayRange.endTime - aeBean.model.base.displayRange.startTime)
            // One cycle's length comes from the effect's clipRange, whereas the sticker length
            // uses displayRange.
            val singleDuration = (repeatEffect.base.clipRange.endTime - repeatEffect.base.clipRange.startTime)
            animatorVec.forEach {
                // The repeat animator covers the sticker from its start to its full display
                // length.
                it.setInPoint(0f * repeatAeProject.frameRate())
                it.setOutPoint(animationDuration.toFloat() * repeatAeProject.frameRate())
                var repeatIndex = 0
                var currentTime: Double
                val timeMap = AE2Property(AE2ValueType.kValueType_OneD)
                // Each pass keys inFrame at the cycle start and outFrame one frame before the next
                // cycle; the do-while runs at least once. E.g. duration 3, cycle 1.2, 25 fps gives
                // keys at frames 0, 29, 30, 59, 60, 89, stopping when currentTime reaches 3.6.
                do {
                    timeMap.setCurrentFrame((repeatIndex * singleDuration * repeatAeProject.frameRate()).toFloat())
                    timeMap.makeKeyframe()
                    timeMap.setValue(repeatAeProject.inFrame())
                    repeatIndex++
                    currentTime = repeatIndex * singleDuration
                    // Subtracting one frame keeps this out keyframe from sharing a frame with the
                    // next cycle's in keyframe.
                    timeMap.setCurrentFrame((currentTime * repeatAeProject.frameRate()).toFloat() - 1)
                    timeMap.makeKeyframe()
                    timeMap.setValue(repeatAeProject.outFrame())
                    timeMap.setHold(true)
                } while (animationDuration > currentTime)
                it.setTimemap(timeMap)
            }
            repeatAnimatorVec.addAll(animatorVec)
        }
        return repeatAnimatorVec
    }

    /**
     * projectSize is (width, height) and sizes the root composition; it also turns the keyframe's
     * percentage position into pixels. timeScale multiplies display times into layer in and out
     * points. Every sticker in the list must have at least one keyframe, because the first one is
     * read without a check.
     */
    fun convertSubtitleStickerToLayer(
        subtitleStickerAeBeanList: List<SubtitleStickerAeBean>,
        projectSize: Pair<Int, Int>,
        timeScale: Float,
        extraInterface: ExtraInterface?
    ): AE2Project {
        //构建project根节点
        val fmProject = AE2Project()

        //构建字幕根节点
        val rootAsset = AE2CompAsset()
        // The root composition matches the project size and is registered both as an asset and, at
        // the end, as the project's root.
        rootAsset.setWidth(projectSize.first)
        rootAsset.setHeight(projectSize.second)
        rootAsset.setRefId(TEXT_ROOT_REFID)
        fmProject.addAsset(rootAsset)

        subtitleStickerAeBeanList.forEach { subtitleStickerAeBean ->
            val textModel = subtitleStickerAeBean.model
            val textBean = subtitleStickerAeBean.textBean
            val shadowBean = textBean?.shadow
            val fillContentBean = textBean?.fillContent
            // An empty font id becomes "-1", the same id used below to look up the fallback font.
            val dreamFontId = if (textModel.textModel.fontId.isEmpty()) "-1" else textModel.textModel.fontId
            // text font
            val textFontAsset = AE2FontAsset().apply {
                // Font refId is "<stickerId>_<fontId>", e.g. "12_-1", so two stickers never share
                // one font asset.
                refId = "${textModel.base.id}_$dreamFontId"
                // Without an ExtraInterface the font asset gets no path and no fallback.
                if (extraInterface != null) {
                    path = extraInterface.getFontPathsById(arrayListOf(dreamFontId))[dreamFontId]
                    // The "-1" font is always added as a fallback, and it also replaces the path
                    // when the requested font has no path or the file is absent.
                    fallbackList.add(extraInterface.getFontPathsById(arrayListOf("-1"))["-1"])
                    if (path.isNullOrEmpty() || !File(path).exists()) {
                        path = extraInterface.getFontPathsById(arrayListOf("-1"))["-1"]
                    }
                }
            }
            TemplateManager.logInterface?.i("AeProjectSubtitleUtil", "subtitle id = ${textModel.base.id}, fontId = $dreamFontId, fontPath = ${textFontAsset.path}")
            fmProject.replaceAsset(textFontAsset)

            // text layer
            val textLayer = AE2AVTextLayer()
            textLayer.apply {
                setLayerId(textModel.base.id)
                setRefId(textModel.base.id.toString())
                // Layer timing is display time times timeScale, e.g. 1.5 to 4 with timeScale 30
                // gives 45 to 120.
                setInPoint(textModel.base.displayRange.startTime.times(timeScale).toFloat())
                setOutPoint(textModel.base.displayRange.endTime.times(timeScale).toFloat())
                // The centred position is provisional; it is replaced by the keyframe position
                // once the doc and animators are set.
                transform().setPosition(AE2TwoD(rootAsset.width / 2f, rootAsset.height / 2f))
                // The document is edited in place through mutableValue, so each setter below
                // changes the layer's text directly.
                val textValue: AE2Value = docProperty().mutableValue()
                val textDoc = textValue.doc
                textDoc.apply {
                    setAutoCenter(true)
                    // The original size is captured before it is forced to 160 and restored when
                    // positive, but the size branch near the end sets the final size again.
                    val textSize: Float = this.size
                    setSize(160f, true)
                    var imagePath: String? = null
                    if (textBean != null && textBean.drawableBackground != null) {
                        imagePath = textBean.drawableBackground?.imagePath
                    }
                    // A background image is made only when there is a non-empty image path and a
                    // box to size it.
                    if (imagePath != null && imagePath.isNotEmpty() && textBean?.box != null) {
                        var imageAssetWidth = 0
                        var imageAssetHeight = 0
                        // background image
                        AE2Asset(AE2AssetType.kAssetType_Image).apply {
                            path = textBean.drawableBackground?.imagePath
                            refId = "${TEXT_COMPONENT_PREFIX}${textModel.base.id}_background"
                            // A missing box dimension becomes 0, which also feeds the text box
                            // inset maths below.
                            imageAssetWidth = textBean.box?.width ?: 0
                            imageAssetHeight = textBean.box?.height ?: 0
                            width = imageAssetWidth
                            height = imageAssetHeight
                            fmProject.replaceAsset(this)
                        }
                        // background layer
                        AE2AVLayer(AE2AVLayerType.kAVLayerType_Image).apply {
                            setRefId("${TEXT_COMPONENT_PREFIX}${textModel.base.id}_background")
                            setInPoint(textLayer.inPoint())
                            setOutPoint(textLayer.outPoint())
                            // Parenting to the text layer ties the background to it. It is added
                            // to the root composition before the text layer, which is only added
                            // at the end of this block.
                            setParentId(textLayer.layerId())
                            rootAsset.mutableLayers().add(this)
                            val textRect = textBean.drawableBackground?.textRect
                            if (textRect != null) {
                                textDoc.setBoxText(true)
                                textDoc.setBoxTextAutoSize(true)
                                // textRect holds insets: indexes 1 and 3 shrink the width and 0
                                // and 2 the height. E.g. a 300x120 image with [10,20,10,20] gives
                                // a 260x100 box at (-130,-50), and the anchor below becomes
                                // (150,60).
                                textDoc.boxTextSize.setX((imageAssetWidth - textRect[1] - textRect[3]).toFloat())
                                textDoc.boxTextSize.setY((imageAssetHeight - textRect[0] - textRect[2]).toFloat())
                                textDoc.boxTextPos.setX(-textDoc.boxTextSize.x() / 2)
                                textDoc.boxTextPos.setY(-textDoc.boxTextSize.y() / 2)
                                transform().setAnchor(AE2TwoD(textRect[3] - textDoc.boxTextPos.x(), textRect[0] - textDoc.boxTextPos.y()))
                            }
                        }
                    }
                    // An image fill wins over a gradient; a gradient needs at least two colours
                    // and only the first two are used.
                    if (fillContentBean?.fillImage != null && fillContentBean.fillImage?.isNotEmpty() == true) {
                        // fill image
                        val fillImageAsset = AE2Asset(AE2AssetType.kAssetType_Image).apply {
                            path = fillContentBean.fillImage
                            refId = "${TEXT_COMPONENT_PREFIX}${textModel.base.id}_fillcontent"
                            fmProject.replaceAsset(this)
                        }
                        setFillRefId(fillImageAsset.refId)
                    } else if (fillContentBean?.fillGradients != null && fillContentBean.fillGradients?.colors?.size ?: 0 > 1) {
                        val fillGradients = fillContentBean.fillGradients
                        val startColor: Int = android.graphics.Color.parseColor(fillGradients?.colors?.get(0))
                        val startRgba: IntArray = SubtitleColorUtil.colorToRgba(startColor)
                        val endColor: Int = android.graphics.Color.parseColor(fillGradients?.colors?.get(1))
                        val endRgba: IntArray = SubtitleColorUtil.colorToRgba(endColor)
                        // fill gradient
                        val gradientAsset = (AE2ColorAsset().apply {
                            setGradient(true)
                            setGradientStart(AE2Color(startRgba[0] / 255f, startRgba[1] / 255f, startRgba[2] / 255f, startRgba[3] / 255f))
                            setGradientEnd(AE2Color(endRgba[0] / 255f, endRgba[1] / 255f, endRgba[2] / 255f, endRgba[3] / 255f))
                            // Gradient type 1 uses an angle of π/2 radians; any other type uses 0.
                            setGradientRad(if (fillGradients?.type == 1) (Math.PI / 2).toFloat() else 0f)
                            // It shares the image fill's refId suffix, and at most one of the two
                            // branches runs, so each sticker has one fill asset.
                            this.refId = "${TEXT_COMPONENT_PREFIX}${textModel.base.id}_fillcontent"
                            fmProject.replaceAsset(this)
                        })
                        setFillRefId(gradientAsset.refId)
                    }
                    if (textBean?.textLayer != null && textBean.textLayer?.color != null) {
                        val textColor: Int = android.graphics.Color.parseColor(textBean.textLayer?.color)
                        val rgba: IntArray = SubtitleColorUtil.colorToRgba(textColor)
                        // Dividing by 255 turns the 0..255 channels into 0..1, e.g. 255 becomes
                        // 1.0; a given alpha then scales them.
                        val alpha = (textBean.textLayer?.alpha?.toFloat() ?: 1.0f) / 255f
                        // Only slot 0 of the layer colour and shift arrays is written, matching
                        // the single layer count set here.
                        setLayerNum(1)
                        // Every channel, alpha included, is scaled by the same factor, so the
                        // channels reach the colour premultiplied.
                        AE2.AE2ColorArray_setitem(this.layerColor, 0, AE2Color(rgba[0] * alpha, rgba[1] * alpha, rgba[2] * alpha, rgba[3] * alpha))
                        AE2.AE2TwoDArray_setitem(this.layerShift, 0, AE2TwoD(textBean.textLayer?.offsetX ?: 0f, textBean.textLayer?.offsetY ?: 0f))
                    }
                    if (textSize > 0) {
                        setSize(textSize, true)
                    }
                    // Text falls back from the model to the TextBean and finally to an empty
                    // string.
                    var text = textModel.textModel.text
                    if (text.isNullOrEmpty()) {
                        text = textBean?.text
                    }
                    setText(text ?: "")
                    // alignType 0, 1 and 2 map to left, centre and right; any other value gives
                    // vertical centre.
                    setJustification(
                        when (textModel.textModel.alignType) {
                            0 -> {
                                AE2DocJustification.kDocJustification_Left
                            }
                            1 -> {
                                AE2DocJustification.kDocJustification_Center
                            }
                            2 -> {
                                AE2DocJustification.kDocJustification_Right
                            }
                            else -> {
                                AE2DocJustification.kDocJustification_VerticalCenter
                            }
                        }
                    )
                    setFontRefId(textFontAsset.refId)
                    // text color
                    val rgba = SubtitleColorUtil.colorToRgba(textModel.textModel.textColor)
                    // textColorAlpha is a percentage. RGB is premultiplied by it and the colour's
                    // own alpha is ignored: e.g. pure red at 50 gives (0.5, 0, 0, 0.5).
                    val alpha = (textModel.textModel.textColorAlpha) / 100f
                    setColor(AE2Color(rgba[0] / 255f * alpha, rgba[1] / 255f * alpha, rgba[2] / 255f * alpha, alpha))
                    if (textModel.textModel.stroke.isNotEmpty()) {
                        // The width array is read, filled per stroke index and assigned back.
                        // Stroke colours, unlike the text colour, keep their own alpha and are not
                        // premultiplied.
                        val strokeWidth = this.strokeWidth
                        for (i in textModel.textModel.stroke.indices) {
                            strokeWidth[i] = textModel.textModel.stroke[i].width
                            val strokeRgba = SubtitleColorUtil.colorToRgba(textModel.textModel.stroke[i].color)
                            AE2.AE2ColorArray_setitem(this.strokeColor, i, AE2Color(strokeRgba[0] / 255f, strokeRgba[1] / 255f, strokeRgba[2] / 255f, strokeRgba[3] / 255f))
                        }
                        this.strokeWidth = strokeWidth
                        setStrokeNum(textModel.textModel.stroke.size)
                    }
                    // text background
                    if (textModel.textModel.fillBackgroundColor != 0 && textModel.textModel.fillBackgroundAlpha > 0) {
                        val bgRgba = SubtitleColorUtil.colorToRgba(textModel.textModel.fillBackgroundColor)
                        val bgAlpha = textModel.textModel.fillBackgroundAlpha / 100f
                        setApplyLabel(true)
                        setLabelColor(AE2Color(bgRgba[0] / 255f * bgAlpha, bgRgba[1] / 255f * bgAlpha, bgRgba[2] / 255f * bgAlpha, bgAlpha))
                    }
                    setLetterSpacing(1.0f)
                    // set shadow
                    if (textModel.textModel.shadowIntensity >= 0) {
                        val shadowRgba = SubtitleColorUtil.colorToRgba(textModel.textModel.shadowColor)
                        setApplyShadow(true)
                        setShadowColor(AE2Color(shadowRgba[0] / 255f, shadowRgba[1] / 255f, shadowRgba[2] / 255f, shadowRgba[3] / 255f))
                        setShadowBlurness(textModel.textModel.shadowIntensity / 100f)
                        shadowBean?.shift?.let { shift ->
                            val offsetX = shift.x ?: 0f
                            val offsetY = shift.y ?: 0f
                            setShadowShift(AE2TwoD(offsetX, offsetY))
                        }
                    }
                    // set font size by the way
                    val scaleX = (textModel.keyFrames.first().assetTransform?.scaleX) ?: 100.0
                    // When fill content exists and textColor is anything but -1, the fill set
                    // above is cleared again.
                    if (fillContentBean != null && textModel.textModel.textColor != -1) {
                        setFillRefId("")
                    }
                    // Bubble stickers keep a fixed size of 42 and scale the whole layer by
                    // parseBubbleWordScale × 100. Other stickers get a parsed font size, at least
                    // 1, and a text box the size of the project.
                    if (textBean?.drawableBackground != null && textBean.drawableBackground?.imagePath != null) {
                        setSize(42f, true)
                        val scale = TextModelParser.parseBubbleWordScale(textModel.textModel.scale, scaleX.toDouble()).times(100f)
                        textLayer.transform().setScale(AE2TwoD(scale.toFloat(), scale.toFloat()))
                    } else {
                        setSize(max(1f, (TextModelParser.parseFontSize(textModel.textModel.scale, scaleX.toDouble())).toFloat()), true)
                        setBoxTextSize(AE2TwoD(projectSize.first.toFloat(), projectSize.second.toFloat()))
                    }
                }
                // Animators are appended in the order in, out, repeat, each built with the doc's
                // final size and the root-sized projectSize.
                mutableAnimators().let {
                    if (subtitleStickerAeBean.model.textModel.subInEffect != null && subtitleStickerAeBean.inEffectProject != null) {
                        it.addAll(buildInEffectAnimators(subtitleStickerAeBean, projectSize, textValue.doc.size, timeScale))
                    }
                    if (subtitleStickerAeBean.model.textModel.subOutEffect != null && subtitleStickerAeBean.outEffectProject != null) {
                        it.addAll(buildOutEffectAnimators(subtitleStickerAeBean, projectSize, textValue.doc.size, timeScale))
                    }
                    if (subtitleStickerAeBean.model.textModel.subRepeatEffect != null && subtitleStickerAeBean.repeatEffectProject != null) {
                        it.addAll(buildRepeatEffectAnimators(subtitleStickerAeBean, projectSize, textValue.doc.size, timeScale))
                    }
                }
                val keyFrameTransform = textModel.keyFrames[0].assetTransform
                // Position values are percentages of the project size, e.g. positionX 50 at width
                // 1080 gives 540.
                transform().setPosition(AE2TwoD(keyFrameTransform.positionX.toFloat() * projectSize.first.toFloat() / 100f, keyFrameTransform.positionY.toFloat() * projectSize.second.toFloat() / 100f))
                transform().setRotationZ(keyFrameTransform.rotate.toFloat())
                // Adding the text layer last places it after its background layer in the root
                // composition.
                rootAsset.mutableLayers().add(this)
            }
        }

        // add root composition
        fmProject.setRootAsset(rootAsset)

        return fmProject
    }

    /**
     * The effect's path must be a directory holding config.json. The key comes from its
     * settings.json when present, otherwise 0.
     */
    fun createAnimationAeProject(effect: BaseAssetModel.VideoEffectModel): AE2Project {
        val resource = AE2Parser.Resource()
        resource.setAssetDir(effect.base.path)
        resource.setJsonFile(effect.base.path + "/" + "config.json")
        val key = getSettingsFormFile(effect.base.path)?.decryptKey ?: 0
        resource.setKeyInt(key)
        return AE2Parser.parseProjectFromResource(resource)
    }

    /**
     * Returns null when settings.json is absent. Read errors and malformed JSON are not caught and
     * pass up to the caller.
     */
    fun getSettingsFormFile(parentPath: String): AnimationSetting? {
        val filePath = "$parentPath/settings.json"
        return if (File(filePath).exists()) {
            val jsonString = File(filePath).readText()
            val data = Gson().fromJson(jsonString, AnimationSetting::class.java)
            data
        } else null
    }
}
