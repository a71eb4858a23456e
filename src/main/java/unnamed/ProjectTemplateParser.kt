/*
 * Links a template file's replaceable-asset list to the video project parsed from the same file.
 * parseSparkTemplate matches each replaceable asset to a track or overlay with the same id. It
 * builds sorted ReplaceableAssetInfo entries and wraps them, with size and timeline, in a
 * SparkTemplateInfo. applyReplaceableAssets later reparses the project from that info's resFile
 * and writes each entry's start time and crop back onto the matching tracks. convert2CropOptions
 * builds the crop for that step.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.CropOptions
import com.kwai.videoeditor.proto.kn.ProjectType

object ProjectTemplateParser {

    /**
     * 获取项目类型
     */
    fun parseProjectType(resPath: String): ProjectType {
        // Parses the full template only to read its project type.
        val projectType = ProjectParser.parseTemplate(resPath).projectType

        return projectType
    }

    /**
     * 解析模板
     */
    fun parseSparkTemplate(resFile: String): SparkTemplateInfo {
        val templateProject = ProjectParser.parseTemplate(resFile)
        Logger.getLogger().get().i("KNTemplateManager", "parseSparkTemplateData templateProject kProjectVersion = ${templateProject.kProjectVersion}")

        // The same file is parsed again as a video project, which holds the tracks that the
        // template ids refer to.
        val videoProject = ProjectParser.parseVideoProject(resFile)
        Logger.getLogger().get().i("KNTemplateManager", "parseSparkTemplateData videoProject ID = ${videoProject.timestamp}")

        val sparkReplaceableAssetList = mutableListOf<ReplaceableAssetInfo>()
        templateProject.replaceableAssets.forEach { replaceableAsset ->
            var clipAssetInfo: ReplaceableAssetInfo? = null

            // Each id is looked up in both lists, and only the first match in each list is used.
            val trackAsset = videoProject.trackAssets.firstOrNull { it.id == replaceableAsset.assetId }
            val overlayTrack = videoProject.overlayTracks.firstOrNull { it.id == replaceableAsset.assetId }

            if (trackAsset != null || overlayTrack != null) {
                trackAsset?.let {
                    val startTime = replaceableAsset.startTime
                    val duration = replaceableAsset.duration
                    val width = it.size.width
                    val height = it.size.height
                    // Timing comes from the template; size and path come from the matched track.
                    clipAssetInfo = ReplaceableAssetInfo(it.id, startTime, duration, width, height, it.path)
                }

                // If an id matches in both lists, this overlay assignment runs last and replaces
                // the track entry.
                overlayTrack?.let {
                    val startTime = replaceableAsset.startTime
                    val duration = replaceableAsset.duration
                    val width = it.size.width
                    val height = it.size.height
                    clipAssetInfo = ReplaceableAssetInfo(it.id, startTime, duration, width, height, it.path)
                }
            }

            // Assets with no match are dropped, which the size check below logs.
            clipAssetInfo?.let { sparkReplaceableAssetList.add(it) }

        }

        // sortedBy is stable, so entries with equal sortKey keep their template order.
        val sortedSparkReplaceableAssetList = sparkReplaceableAssetList.sortedBy { it.sortKey }.toList()

        Logger.getLogger().get().i("KNTemplateManager", "sparkReplaceableAssetList.size = ${sortedSparkReplaceableAssetList.size}")
        if (sortedSparkReplaceableAssetList.size != templateProject.replaceableAssets.size) {
            Logger.getLogger().get().e("KNTemplateManager", "sparkReplaceableAssetList.size != templateProject.replaceableAssets.size")
        }

        return SparkTemplateInfo(templateProject).apply {
            this.replaceableAssets = sortedSparkReplaceableAssetList
            this.resFile = resFile
            this.width = videoProject.width
            this.height = videoProject.height
            this.timeline = TimelineUtils.buildTimeline(videoProject)
        }
    }

    /**
     * 应用模板
     */
    fun applyReplaceableAssets(sparkTemplateInfo: SparkTemplateInfo, scale: Double): VideoProject {

        // The project is parsed anew from resFile and edited, so each call starts from the file's
        // values.
        val videoProject = ProjectParser.parseVideoProject(sparkTemplateInfo.resFile)

        sparkTemplateInfo.replaceableAssets.forEach { replaceableAsset ->
            val assetId = replaceableAsset.id
            //begin time
            videoProject.trackAssets.firstOrNull { it.id == assetId }?.let {
                // Only the start time is copied; a null transform leaves the parsed crop options
                // unchanged.
                it.startTime = replaceableAsset.startTime
                replaceableAsset.transform?.let { templateAssetTransform ->
                    it.cropOptions = convert2CropOptions(replaceableAsset, templateAssetTransform)
                }

            }
            videoProject.overlayTracks.firstOrNull { it.id == assetId }?.let {
                it.startTime = replaceableAsset.startTime

                replaceableAsset.transform?.let { templateAssetTransform ->
                    it.cropOptions = convert2CropOptions(replaceableAsset, templateAssetTransform)
                }
            }

            // check sdkProject asset file exist or not
            videoProject.trackAssets.forEach {
                // These checks sit inside the per-asset loop, so every track is checked once per
                // replaceable asset, and not at all when the list is empty.
                if (!FileChecker.exists(it.path)) {
                    Logger.getLogger().get().e("KNTemplateManager",
                        "sdkProject track id = ${it.id}, file not exist path = ${it.path} ")
                }
            }

            videoProject.overlayTracks.forEach {
                if (!FileChecker.exists(it.path)) {
                    Logger.getLogger().get().e("KNTemplateManager",
                        "sdkProject track id = ${it.id}, file not exist path = ${it.path} ")
                }
            }
        }

        return videoProject

    }

    /**
     * Crop offsets come from the asset info; the transform's position and size come from the
     * template transform.
     */
    fun convert2CropOptions(replaceableAssetInfo: ReplaceableAssetInfo, transform: AssetTransform): CropOptions {
        return CropOptions().also {
            it.cropX = replaceableAssetInfo.cropX
            it.cropY = replaceableAssetInfo.cropY
            it.transform = FadeCalculator.newTransform().apply {
                x = transform.x
                y = transform.y
                width = transform.width
                height = transform.height
            }
        }
    }
}
