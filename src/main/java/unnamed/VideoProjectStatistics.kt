/*
 * Turns a VideoProject into flat analytics parameters. Each collect*Stats method scans one kind of
 * asset, gathers ids, names and categories into lists and compresses each list with joinCounts
 * into "value,count|value,count" text capped at 50 entries, while the has* checks answer yes/no
 * questions about clips. fillReportParams calls them all on one project and writes the results
 * into the caller's map, using "1" for yes and "2" for no on every if_* key.
 */
package unnamed

import android.text.TextUtils
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.proto.kn.PaddingAreaOptionsType

object VideoProjectStatistics {
    /**
     * Returns true at the first key frame whose mask exists with a type other than MaskType.NONE;
     * the return leaves both inline forEach loops at once, and an empty list gives false.
     */
    fun hasMask(trackAssets: List<Clip>): Boolean {
        trackAssets.forEach { track ->
            track.keyFrames.forEach { keyFrame ->
                val mask = keyFrame.maskOption
                mask?.let {
                    if (it.maskType != MaskType.NONE) return true
                }
            }
        }
        return false
    }

    fun hasRotation(trackAssets: List<Clip>): Boolean {
        trackAssets.forEach { track ->
            track.keyFrames.forEach { keyFrame ->
                val transform = keyFrame.assetTransform
                // A key frame with no assetTransform counts the same as a non-zero rotation, so
                // one such key frame makes the result true.
                if (transform == null || transform.rotation != 0.0) return true
            }
        }
        return false
    }

    /**
     * A clip counts as filtered when an audio filter is set and its filterType is non-zero.
     */
    private fun hasAudioFilter(trackAsset: Clip): Boolean {
        val audioFilter = trackAsset.audioFilter
        return audioFilter != null && audioFilter.filterType != 0
    }

    fun hasCrop(assets: List<Clip>): Boolean {
        assets.forEach { asset ->
            if (asset.crop != null) {
                return true
            }
        }
        return false
    }

    /**
     * Shared result holder for every collector; id, name, category and number stay null when no
     * project is given, while total and distinct start at "0". Only collectStickerStats sets total
     * and distinct, using them for the non-material and material sticker counts.
     */
    open class Stats {
        var id: String? = null
        var name: String? = null
        var category: String? = null
        var number: String? = null
        var total: String = "0"
        var distinct: String = "0"
    }

    fun collectFilterStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            val idList = arrayListOf<String>()
            val nameList = arrayListOf<String>()
            val category = arrayListOf<String>()
            var number = 0
            videoProject.trackAssets.forEach {
                val clipResource = it.clipResource
                // Clips without a resource, with a null id or with the id "-1" are skipped; e.g.
                // ids a, -1, a give id "a,2" and number "2".
                if (clipResource != null
                    && clipResource.id != null
                    && clipResource.id
                    != "-1"
                ) {
                    clipResource.id?.let { it1 -> idList.add(it1) }
                    nameList.add(clipResource.name)
                    category.add(clipResource.value.toString())
                    number++
                }
            }
            stats.id = idList.joinCounts()
            stats.name = nameList.joinCounts()
            stats.category = category.joinCounts()
            stats.number = number.toString()
        }
        return stats
    }

    fun collectStickerStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            val idList = arrayListOf<String>()
            val nameList = arrayListOf<String>()
            val categoryList = arrayListOf<String>()
            var number = 0
            var stickerCnt = 0
            var materialCnt = 0
            videoProject.stickers.forEach { sticker: Sticker ->
                idList.add(sticker.id ?: throw NullPointerException())
                nameList.add(sticker.name)
                categoryList.add(sticker.category)
                number++
                if (MaterialUtil.isMaterialCategory(sticker.category)) {
                    materialCnt++
                } else {
                    stickerCnt++
                }
            }
            stats.id = idList.joinCounts()
            stats.name = nameList.joinCounts()
            stats.category = categoryList.joinCounts()
            stats.number = number.toString()
            stats.total = stickerCnt.toString()
            stats.distinct = materialCnt.toString()
        }
        return stats
    }

    fun collectMagicStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            val idList = arrayListOf<String>()
            val nameList = arrayListOf<String>()
            var number = 0
            videoProject.trackAssets.forEach { trackAsset ->
                trackAsset.faceMagics?.forEach {
                    idList.add(it.id.toString())
                    nameList.add(it.name)
                    number++
                }
            }
            stats.id = idList.joinCounts()
            stats.name = nameList.joinCounts()
            stats.number = number.toString()
        }
        return stats
    }

    fun collectSubtitleStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            // Hash sets drop duplicates, so every count in the joined id and name strings is 1 and
            // number counts distinct font ids, not subtitles; a missing font id is stored as "",
            // so fonts f1, f1 and none give number "2".
            val idList = hashSetOf<String>()
            val nameList = hashSetOf<String>()
            videoProject.subtitleStickers.forEach { subtitleAssets: SubtitleAsset ->
                idList.add(subtitleAssets.textModel?.fontId ?: "")
                nameList.add(
                    AppContext
                        .getInstance()
                        .singleInstanceManager
                        .typefaceManager
                        .getFontName(subtitleAssets.textModel?.fontId) ?: ""
                )
            }
            stats.id = ArrayList(idList).joinCounts()
            stats.name = ArrayList(nameList).joinCounts()
            stats.number = idList.size.toString()
        }
        return stats
    }

    fun collectCoverStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            val idList = arrayListOf<String>()
            val nameList = arrayListOf<String>()
            var number = 0
            // A project without a cover asset or cover stickers leaves both lists empty, and
            // joinCounts then returns "".
            videoProject.coverAsset?.coverStickers?.forEach {
                idList.add(it.id)
                nameList.add(it.name)
                number++
            }
            stats.id = idList.joinCounts()
            stats.name = nameList.joinCounts()
            // Set to an empty string rather than left null, so fillReportParams still writes
            // cover_cayegory.
            stats.category = ""
            stats.number = number.toString()
        }
        return stats
    }

    fun collectScreenEffectStats(videoProject: VideoProject?): Stats {
        val stats = Stats()
        if (videoProject != null) {
            val idList = arrayListOf<String>()
            val nameList = arrayListOf<String>()
            // Nothing is ever added to this list, so category is always the empty string for
            // screen effects.
            val category = arrayListOf<String>()
            var number = 0
            videoProject.effects.forEach {
                idList.add(it.id)
                nameList.add(it.name)
                number++
            }
            stats.id = idList.joinCounts()
            stats.name = nameList.joinCounts()
            stats.category = category.joinCounts()
            stats.number = number.toString()
        }
        return stats
    }

    /**
     * Fills and returns the same map it receives; keys whose Stats value is null are left as they
     * were rather than removed.
     */
    fun fillReportParams(
        paramsMap: HashMap<String, String>,
        videoProject: VideoProject
    ): HashMap<String, String> {
        var backgroundCnt = 0
        var trackTransCnt = 0
        val trackTransList = arrayListOf<String>()
        val effectStats = collectFilterStats(videoProject)
        effectStats.id?.let { paramsMap.put("filter_id", it) }
        effectStats.number?.let { paramsMap.put("filter_number", it) }
        effectStats.name?.let { paramsMap.put("filter_name", it) }
        effectStats.category?.let { paramsMap.put("filter_category", it) }

        val stickerStats = collectStickerStats(videoProject)
        // An empty joined id means no stickers at all, since joinCounts of an empty list is "".
        paramsMap.put("if_sticker", if (TextUtils.isEmpty(stickerStats.id)) "2" else "1")
        stickerStats.id?.let { paramsMap.put("sticker_id", it) }
        stickerStats.name?.let { paramsMap.put("sticker_name", it) }
        stickerStats.category?.let { paramsMap.put("sticker_category", it) }
        stickerStats.number?.let { paramsMap.put("sticker_number", it) }
        // distinct holds the material-category count and total the rest, so a project with only
        // material stickers gets if_material_stickers "1" and if_import_stickers "2".
        paramsMap.put("if_material_stickers", if (stickerStats.distinct == "0") "2" else "1")
        paramsMap.put("if_import_stickers", if (stickerStats.total == "0") "2" else "1")

        val magicStats = collectMagicStats(videoProject)
        paramsMap.put("if_magic", if (TextUtils.isEmpty(magicStats.id)) "2" else "1")
        magicStats.id?.let { paramsMap.put("magic_id", it) }
        magicStats.name?.let { paramsMap.put("magic_name", it) }
        magicStats.number?.let { paramsMap.put("magic_number", it) }

        val subtitleStats = collectSubtitleStats(videoProject)
        // A subtitle without a font id still contributes ",1" to the joined ids, so it counts as a
        // subtitle here.
        paramsMap.put("if_subtitle", if (TextUtils.isEmpty(subtitleStats.id)) "2" else "1")
        subtitleStats.id?.let { paramsMap.put("subtitle_id", it) }
        subtitleStats.name?.let { paramsMap.put("subtitle_name", it) }
        subtitleStats.number?.let { paramsMap.put("subtitle_number", it) }

        val screenEffectStats = collectScreenEffectStats(videoProject)
        paramsMap.put("if_screen_effect", if (TextUtils.isEmpty(screenEffectStats.id)) "2" else "1")
        screenEffectStats.id?.let { paramsMap.put("screen_effect_id", it) }
        screenEffectStats.name?.let { paramsMap.put("screen_effect_name", it) }
        screenEffectStats.number?.let { paramsMap.put("screen_effect_number", it) }
        screenEffectStats.category?.let { paramsMap.put("screen_effect_category", it) }

        val coverStats = collectCoverStats(videoProject)
        paramsMap.put("if_cover_effect", if (TextUtils.isEmpty(coverStats.id)) "2" else "1")
        coverStats.id?.let { paramsMap.put("cover_id", it) }
        coverStats.name?.let { paramsMap.put("cover_name", it) }
        coverStats.number?.let { paramsMap.put("cover_number", it) }
        coverStats.category?.let { paramsMap.put("cover_cayegory", it) }

        videoProject.trackAssets.forEach {
            val transitionEffect = it.transitionParam
            if (transitionEffect != null) {
                trackTransList.add(transitionEffect.type.toString())
                trackTransCnt++
            }
            // background_value is overwritten for each clip carrying background options, so the
            // last such clip decides it even when its type is NONE; backgroundCnt counts only
            // types other than NONE.
            val paddingAreaOptions = it.backgroundOptions
            if (paddingAreaOptions != null) {
                if (paddingAreaOptions.type != PaddingAreaOptionsType.NONE) {
                    backgroundCnt++
                }
                paramsMap["background_value"] =
                    AnalyticsParams.ParamsBuilder.getBackgroundValue(paddingAreaOptions.type.value, it)
            }
        }
        paramsMap.put("if_background_effect", if (backgroundCnt > 0) "1" else "2")
        paramsMap.put("if_transition_effect", if (trackTransCnt > 0) "1" else "2")
        // Types are counted in first-seen order, e.g. transitions of types A, A and B give
        // "A,2|B,1".
        paramsMap.put("transition_category", trackTransList.joinCounts())

        // Mask and crop look at both main and overlay tracks, while rotation below checks only
        // trackAssets.
        paramsMap.put(
            "if_video_mask",
            if (hasMask(videoProject.trackAssets) || hasMask(videoProject.overlayTracks)) "1" else "2"
        )
        paramsMap.put(
            "if_video_crop",
            if (hasCrop(videoProject.trackAssets) || hasCrop(videoProject.overlayTracks)) "1" else "2"
        )

        paramsMap.put(
            "if_video_rotate",
            if (hasRotation(videoProject.trackAssets)) "1" else "2"
        )

        val audioClip = videoProject.trackAssets.find {
            hasAudioFilter(it)
        }
        val soundChangeOverlay = videoProject.overlayTracks.find {
            hasAudioFilter(it)
        }
        paramsMap["if_sound_change"] =
            if (audioClip != null || soundChangeOverlay != null) "1" else "2"

        // Audio assets of type 2 set if_sound_effect and those of type 3 set if_sound_record;
        // other types affect neither.
        val audioMusicAsset = videoProject.audioAssets.find {
            it.type == 2
        }
        val audioRecodingAsset = videoProject.audioAssets.find {
            it.type == 3
        }
        paramsMap["if_sound_effect"] = if (audioMusicAsset != null) "1" else "2"
        paramsMap["if_sound_record"] = if (audioRecodingAsset != null) "1" else "2"
        // find { true } yields the first effect sticker, or null when there are none; only that
        // sticker's watermarkId is reported.
        val watermark = videoProject.effectStickers.find { true }
        watermark?.watermarkId?.let { paramsMap["export_watermark_id"] = it }
        return paramsMap
    }

    // 以 "元素,次数" 的形式拼接，最多 50 项
    fun ArrayList<String>.joinCounts(): String {
        // For example ["x", "y", "x"] becomes "x,2|y,1", and an empty list yields "".
        val map = countOccurrences(list = this)
        // The extra slot holds the "......" marker appended when more than 50 distinct values
        // exist; entries past the 50th are dropped.
        val resultList = ArrayList<String>(java.lang.Integer.min(map.size, 50) + 1)
        for ((key, value) in map) {
            if (resultList.size >= 50) {
                resultList.add("......")
                break
            }
            resultList.add("$key,$value")
        }
        return resultList.joinToString("|")
    }

    /**
     * mutableMapOf gives a LinkedHashMap, so iteration follows the order in which each value first
     * appears.
     */
    fun countOccurrences(list: List<String>): Map<String, Int> {
        val occurrences = mutableMapOf<String, Int>()
        for (item in list) {
            occurrences[item] = occurrences.getOrDefault(item, 0) + 1
        }
        return occurrences
    }
}
