/*
 * Converts text sticker data both ways between the editor SDK's AnimatedSubAsset form and the
 * Spark SdkTextModel form. It copies field by field and builds each nested object (shadow,
 * strokes, fill, drawable background, text layers, key frames) as a new instance of the target
 * type. The two methods mirror each other, so a field added to one direction must also be added to
 * the other for a round trip to keep it. Time ranges and a few field names differ between the
 * forms and are translated along the way.
 */
package com.kwai.video.editorsdk2.spark.util

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.video.editorsdk2.spark.proto.nano.BaseAssetModel
import com.kwai.video.editorsdk2.spark.proto.nano.SdkTextModels

object TextModelAdapter {
    /**
     * Assets with no textModel are dropped, so the result can be shorter than the input and its
     * indexes need not line up with the input array; the kept assets stay in their original order.
     */
    fun animatedSubAssetAdaptToTextModel(animatedSubAssets: Array<EditorSdk2.AnimatedSubAsset>): List<SdkTextModels.SdkTextModel> {
        return animatedSubAssets.filter { it.textModel != null }.map {textModelProto ->
            val tm = SdkTextModels.SdkTextModel()
            tm.assetId = textModelProto.assetId
            tm.text = textModelProto.textModel.text
            // The SDK's fontSize is stored in the Spark model's scale field; textModelAdaptToSdk
            // maps it back the same way.
            tm.scale = textModelProto.textModel.fontSize
            tm.textColor = textModelProto.textModel.textColor
            tm.fontPath = textModelProto.textModel.fontPath
            tm.alignType = textModelProto.textModel.alignType
            tm.autoWrap = textModelProto.textModel.autoWrap
            // Shadow, fill content, gradient and drawable background are built only when the
            // source has them; otherwise the target keeps whatever default its new instance has.
            if (textModelProto.textModel.shadow != null) {
                val shadow = SdkTextModels.SdkShadow()
                shadow.color = textModelProto.textModel.shadow.color
                shadow.radius = textModelProto.textModel.shadow.radius
                shadow.dx = textModelProto.textModel.shadow.dx
                shadow.dy = textModelProto.textModel.shadow.dy
                tm.shadow = shadow
            }
            tm.fillBackgroundColor = textModelProto.textModel.fillBackgroundColor
            // Strokes are converted one to one in source order; an empty source array yields an
            // empty array.
            tm.stroke = textModelProto.textModel.stroke.map {stroke ->
                val s = SdkTextModels.SdkStroke()
                s.color = stroke.color
                s.width = stroke.width
                s
            }.toTypedArray()

            if (textModelProto.textModel.fillContent != null) {
                val fillContent = SdkTextModels.SdkFillContent()
                if (textModelProto.textModel.fillContent.gradient != null) {
                    val gradient = SdkTextModels.SdkFillGradient()
                    gradient.colors = textModelProto.textModel.fillContent.gradient.colors
                    gradient.type = textModelProto.textModel.fillContent.gradient.type
                    fillContent.gradient = gradient
                }
                fillContent.imagePath = textModelProto.textModel.fillContent.imagePath
                tm.fillContent = fillContent
            }

            if (textModelProto.textModel.drawableBackground != null) {
                val drawableBg = SdkTextModels.SdkDrawableBackground()
                val size = SdkTextModels.Size()
                // A missing drawableSize becomes a 0 by 0 size, so the target always carries a
                // size object once a drawable background exists.
                size.width = textModelProto.textModel.drawableBackground.drawableSize?.width ?: 0
                size.height = textModelProto.textModel.drawableBackground.drawableSize?.height ?: 0
                drawableBg.drawableSize = size
                drawableBg.imagePath = textModelProto.textModel.drawableBackground.imagePath
                drawableBg.textRect = textModelProto.textModel.drawableBackground.textRect
                tm.drawableBackground = drawableBg
            }

            // Text layer params map one to one, in order, to SdkTextLayer entries.
            tm.textLayer = textModelProto.textModel.textLayerParam.map {layerParam ->
                val textLayer = SdkTextModels.SdkTextLayer()
                textLayer.color = layerParam.color
                textLayer.offsetX = layerParam.offsetX
                textLayer.offsetY = layerParam.offsetY
                textLayer
            }.toTypedArray()


            // The SDK range is start plus duration, while the Spark range is start and end: for
            // example, start 2 and duration 3 give endTime 5.
            val displayRange = BaseAssetModel.TimeRangeModel()
            displayRange.startTime = textModelProto.displayRange.start
            displayRange.endTime = textModelProto.displayRange.start + textModelProto.displayRange.duration
            tm.displayRange = displayRange
            // Each key frame becomes a new VideoSubAssetAnimationKeyFrame with timing, duration
            // and a fully copied transform; the count and order of key frames match the source.
            tm.keyFrames = textModelProto.keyFrames.map {keyFrame ->

                val kf = BaseAssetModel.VideoSubAssetAnimationKeyFrame()
                kf.timing = keyFrame.timing
                kf.duration = keyFrame.duration

                val transform = BaseAssetModel.AssetTransform()
                transform.anchorX = keyFrame.assetTransformation.anchorX
                transform.anchorY = keyFrame.assetTransformation.anchorY
                // The SDK's opacity is kept in the Spark transform's transparent field; the value
                // is copied as is, not inverted.
                transform.transparent = keyFrame.assetTransformation.opacity
                transform.positionX = keyFrame.assetTransformation.positionX
                transform.positionY = keyFrame.assetTransformation.positionY
                transform.rotate = keyFrame.assetTransformation.rotate
                transform.scaleX = keyFrame.assetTransformation.scaleX
                transform.scaleY = keyFrame.assetTransformation.scaleY

                kf.assetTransform = transform
                kf
            }.toTypedArray()
            tm
        }
    }

    /**
     * Inverse of animatedSubAssetAdaptToTextModel: every input model produces exactly one asset,
     * in the same order, with no filtering, and each gets a freshly built TextModel.
     */
    fun textModelAdaptToSdk(textModels: List<SdkTextModels.SdkTextModel>): Array<EditorSdk2.AnimatedSubAsset> {
        return textModels.map { textModel ->
            val animatedSubAsset = EditorSdk2.AnimatedSubAsset()
            animatedSubAsset.assetId = textModel.assetId
            val textModelClip = EditorSdk2.TextModel()
            textModelClip.text = textModel.text
            // scale goes back into fontSize, the reverse of the mapping in the other method.
            textModelClip.fontSize = textModel.scale
            textModelClip.textColor = textModel.textColor
            textModelClip.fontPath = textModel.fontPath
            textModelClip.alignType = textModel.alignType
            textModelClip.autoWrap = textModel.autoWrap
            if (textModel.shadow != null) {
                val shadow = EditorSdk2.Shadow()
                shadow.color = textModel.shadow.color
                shadow.radius = textModel.shadow.radius
                shadow.dx = textModel.shadow.dx
                shadow.dy = textModel.shadow.dy
                textModelClip.shadow = shadow
            }
            textModelClip.fillBackgroundColor = textModel.fillBackgroundColor
            textModelClip.stroke = textModel.stroke.map { stroke ->
                val st = EditorSdk2.Stroke()
                st.color = stroke.color
                st.width = stroke.width
                st
            }.toTypedArray()

            if (textModel.fillContent != null) {
                val fillContent = EditorSdk2.FillContent()
                if (textModel.fillContent.gradient != null) {
                    val gradient = EditorSdk2.FillGradient()
                    gradient.colors = textModel.fillContent.gradient.colors
                    gradient.type = textModel.fillContent.gradient.type
                    fillContent.gradient = gradient
                }
                fillContent.imagePath = textModel.fillContent.imagePath
                textModelClip.fillContent = fillContent
            }

            if (textModel.drawableBackground != null) {
                val drawableBg = EditorSdk2.DrawableBackground()
                val size = EditorSdk2.TextSize()
                size.width = textModel.drawableBackground.drawableSize?.width ?: 0
                // As in the other direction, an absent drawableSize is written as 0 by 0.
                size.height = textModel.drawableBackground.drawableSize?.height ?: 0
                drawableBg.drawableSize = size
                drawableBg.imagePath = textModel.drawableBackground.imagePath
                drawableBg.textRect = textModel.drawableBackground.textRect
                textModelClip.drawableBackground = drawableBg
            }
            textModelClip.textLayerParam = textModel.textLayer.map { textLayer ->
                val layerParam = EditorSdk2.TextLayerParam()
                layerParam.color = textLayer.color
                layerParam.offsetX = textLayer.offsetX
                layerParam.offsetY = textLayer.offsetY
                layerParam
            }.toTypedArray()

            animatedSubAsset.displayRange = EditorSdk2.TimeRange().apply {
                start = textModel.displayRange.startTime
                // Duration is endTime minus startTime, so start 2 and end 5 give duration 3; an
                // end before the start gives a negative duration, since nothing here clamps it.
                duration = textModel.displayRange.endTime - textModel.displayRange.startTime
            }
            animatedSubAsset.keyFrames = textModel.keyFrames.map { keyFrame ->
                val kf = EditorSdk2.SubAssetAnimationKeyFrame()
                kf.timing = keyFrame.timing
                kf.duration = keyFrame.duration

                val transform = EditorSdk2.AssetTransform()
                transform.anchorX = keyFrame.assetTransform.anchorX
                transform.anchorY = keyFrame.assetTransform.anchorY
                // transparent is written back to opacity unchanged, so a round trip keeps the
                // value.
                transform.opacity = keyFrame.assetTransform.transparent
                transform.positionX = keyFrame.assetTransform.positionX
                transform.positionY = keyFrame.assetTransform.positionY
                transform.rotate = keyFrame.assetTransform.rotate
                transform.scaleX = keyFrame.assetTransform.scaleX
                transform.scaleY = keyFrame.assetTransform.scaleY

                kf.assetTransformation = transform
                kf
            }.toTypedArray()

            // The text model is attached last, after all its nested parts are filled in; the
            // asset's other fields keep the defaults of a new AnimatedSubAsset.
            animatedSubAsset.textModel = textModelClip
            animatedSubAsset
        }.toTypedArray()
    }
}
