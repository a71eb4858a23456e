/*
 * Takes transcode results for a template. On success the output file is copied into transcodeDir.
 * The assets waiting on that source range are taken out of transcodeAssetListMap. Each Clip's
 * master scale is fitted, each asset is pointed at the copy, and its id goes into successIds.
 * errorBlock gets true for a failed copy or a transcode error, and false at the end of every
 * success call.
 */
package unnamed

import android.text.TextUtils
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.transcode.TransCodeInfo
import java.io.File

/** The template encoder's transcode listener. */
class TransCodeTaskListener (
    val transcodeDir: String, //原视频转码参数与videoId的映射，一个源文件可能对多个video
    val transcodeAssetListMap: MutableMap<TransCodeKey, MutableList<MediaAsset>>, val successIds: MutableSet<Long>, val skipCrop: Boolean, val errorBlock: (Boolean) -> Unit) :
    TransCodeListener() {

    /**
     * When the output path equals the source path, nothing is copied or remapped.
     */
    override fun onTransCodeSuccess(transCodeInfoEntity: TransCodeInfoEntity, outputPath: String?, srcEntity: TransCodeInfoEntity?) {
        if (!TextUtils.equals(transCodeInfoEntity.path, outputPath)) {
            var outputFilePath: String? = null
            // Type 2 stays 2 and any other becomes 1, the key's own audio and video values.
            val type = if (transCodeInfoEntity.type == 2) 2 else 1
            if (outputPath != null) {
                val file = File(outputPath)
                if (file.exists()) {
                    // Copied under its own file name; an existing file of that name is reused
                    // without copying.
                    outputFilePath = transcodeDir + File.separator + file.name
                    if (!File(outputFilePath).exists() && !MediaFileUtils.copyFile(outputPath, outputFilePath)) {
                        //置为失败
                        errorBlock.invoke(true)
                    }
                }
            }

            // Data-class key, so a lookup needs path, start, duration and type all equal.
            val transCodeKey = TransCodeKey(transCodeInfoEntity.path, transCodeInfoEntity.timeStamp, transCodeInfoEntity.reqDuration, type)

            //由资源拥有资产设置masterPath
            val needSetAssetList = transcodeAssetListMap.remove(transCodeKey)

           // remove takes the list out, so a second success for the same key finds nothing to
           // update.
           needSetAssetList?.forEach { asset ->
               if (asset is Clip) {
                   val templateScale = Pair(TransCodeUtil.getWidth(asset), TransCodeUtil.getHeight(asset))
                   // When isLimitRatio holds against 1080x1920, the crop size comes from
                   // getRatioScaleFrom; otherwise it equals the template size.
                   val cropScale = if (TemplateScaleHelper.isLimitRatio(templateScale, Pair(1080, 1920))) {
                       TemplateScaleHelper.getRatioScaleFrom(TransCodeUtil.getWidth(asset), TransCodeUtil.getHeight(asset))
                   } else {
                       templateScale
                   }
                   TemplateScaleHelper.fillMasterScale(asset, templateScale, cropScale, !skipCrop)
               } else if (asset is AudioAsset) {
               }
               //置为转码后的文件路径
               if (outputFilePath != null) {
                   asset.setMasterPath(outputFilePath)
               } else {
                   // Without a copied file, the asset keeps its old master path, yet its id still
                   // goes into successIds.
                   errorBlock.invoke(false)
               }
               successIds.add(asset.id)
           }
        }
        //成功返回false
        errorBlock.invoke(false)
    }

    override fun onTransCodeError(stage: Int, state: Int, info: String?) {
        Logger2.info(TAG, "transCode error")
        //置为失败
        errorBlock.invoke(true)
    }

    override fun checkResolution(width: Int, height: Int): Boolean {
        return ExportSettingsStore.checkResolution(width, height)
    }

    /**
     * Builds a TransCodeInfo capped at resolution 1080 and returns the path that
     * ResourceStickerCropper.crop gives.
     */
    override fun transCode(transCodeInfo: TransCodeInfoEntity): String {
        val info = TransCodeInfo(transCodeInfo.path, TransCodeServiceClient.toTransCodeType(transCodeInfo.type),
            transCodeInfo.timeStamp, transCodeInfo.reqDuration,
            transCodeInfo.reqWidth, transCodeInfo.reqHeight,
            transCodeInfo.positionX, transCodeInfo.positionY,
            transCodeInfo.scaleX, transCodeInfo.scaleY,
            transCodeInfo.forceCheckTime, maxResolution = 1080)
        return ResourceStickerCropper.crop(info, EditorResManager.getResourceStickerCrop())
    }

    override fun onStateChanged(state: Int) {
    }

    override fun onProgress(index: Int, progress: Double) {
    }

    companion object {

        private val TAG = "TemplateEncodeTask"
    }
}
