/*
 * Keeps two most-recent lists of text thumbnails, styles as type 0 and templates as type 1,
 * renders each thumbnail as a small GIF through editor SDK export tasks, and persists both lists
 * to one greenDao table. regenerateOnStyleChange hashes an asset into keys, and
 * generateTextThumbnail either moves a matching entry to the front or builds a tiny project and
 * starts an export. When an export ends, its listener prepends the new entry, trims the list and
 * calls refreshThumbnails. That call writes every entry to the database only once the dirty flag
 * is set and no export is still in flight. loadThumbnailsObservable serves the in-memory lists, or
 * fills them from the database when they are empty.
 */
package com.kwai.videoeditor.mvpModel.manager.text

import com.google.gson.JsonParser
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.subtitlesticker.TextThumbnailEntity
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.proto.kn.Size
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.proto.kn.VideoSubAssetAnimationKeyFrame
import com.kwai.videoeditor.support.greenDao.TextThumbnailEntityDao
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.alignType
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.backgroundAlpha
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.backgroundColor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.bold
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.font
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.italic
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.layoutType
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.maxLineCount
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.resources
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.scale
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.shadowAlpha
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.shadowColor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.strokes
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.templateId
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textAlpha
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textColor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textDirection
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textType
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.underline
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.defaultText
import unnamed.getDaoSession
import io.reactivex.Observable
import unnamed.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import unnamed.Clip
import unnamed.EditorResManager
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.FileUtil
import unnamed.ModelHashUtils
import unnamed.TextResourceUtils
import unnamed.TextTemplateInfo
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.VideoEditorApplication
import unnamed.VideoProject
import unnamed.findFirst
import java.io.File
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.max
import kotlin.math.min

/**
 * @description: 用于管理最近使用的文字缩略图
 */
object TextThumbnailManager {

    /**
     * Template entries, newest first, trimmed to 20 when an export finishes; styleList below holds
     * style entries the same way.
     */
    private val templateList = LinkedList<TextThumbnailEntity>()
    private val styleList = LinkedList<TextThumbnailEntity>()

    /**
     * Exported GIFs land here under random file names.
     */
    private val thumbnailDir = VideoEditorApplication.getContext().filesDir.absolutePath + "/textthumbnails/"

    /**
     * Exports that have not yet reported finish, cancel or error; refreshThumbnails waits until
     * this is empty, so a batch of renders ends in one database write.
     */
    private val exportTasks = ConcurrentLinkedQueue<ExportTask>()

    // 缩略图是否需要刷新
    private var thumbnailsDirty = false

    /**
     * Handle of the latest background save; it is disposed when that save succeeds or fails.
     */
    private var subscription: Disposable? = null

    /**
     * Rolling hash seeded with 13 and multiplied by 31 per style field, with Int overflow wrapping
     * silently; text content, resources and animations are left out, so it serves as the style
     * key. It returns 0 when there is no textModel.
     */
    fun computeTextHash(asset: TextTrackItem): Int {
        val newTextModel = asset.textModel ?: return 0
        var newHash = 13
        for (s in newTextModel.strokes) {
            newHash = newHash * 31 + ModelHashUtils.hashStroke(s)
        }
        newHash = newHash * 31 + newTextModel.textColor
        newHash = newHash * 31 + newTextModel.textAlpha
        newHash = newHash * 31 + newTextModel.font.hashCode()
        newHash = newHash * 31 + newTextModel.alignType
        newHash = newHash * 31 + newTextModel.backgroundColor
        newHash = newHash * 31 + newTextModel.backgroundAlpha
        // A null shift contributes 0.
        newHash = newHash * 31 + if (newTextModel.shift != null) ModelHashUtils.hashShift(newTextModel.shift!!) else 0
        newHash = newHash * 31 + newTextModel.shadowColor
        newHash = newHash * 31 + newTextModel.shadowAlpha
        newHash = newHash * 31 + newTextModel.maxLineCount
        newHash = newHash * 31 + newTextModel.textDirection
        newHash = newHash * 31 + newTextModel.templateId.hashCode()
        newHash = newHash * 31 + newTextModel.bold.hashCode()
        newHash = newHash * 31 + newTextModel.italic.hashCode()
        newHash = newHash * 31 + newTextModel.underline.hashCode()
        return newHash
    }

    /**
     * Template key: the style hash extended with resources and in, out and loop animations.
     * Without a textModel it returns the style hash unchanged, which is 0.
     */
    fun computeAssetHash(asset: TextTrackItem): Int {
        var newHash = computeTextHash(asset)
        val newTextModel = asset.textModel ?: return newHash
        newHash = newHash * 31 + TextResourceUtils.hashResources(newTextModel.resources)
        newHash = newHash * 31 + (asset.inAnimation?.hashCode() ?: 0)
        newHash = newHash * 31 + (asset.outAnimation?.hashCode() ?: 0)
        newHash = newHash * 31 + (asset.loopAnimation?.hashCode() ?: 0)
        return newHash
    }

    /**
     * Side length of the square template thumbnail. Video templates and plain text size by
     * character count. Boxed templates use the longer box side times 0.72, so a 500x300 box gives
     * 360. For textType 2, w and h come from the template's data.json times 1.2, so 400x250 gives
     * 480. A missing data.json makes readBytes throw, and the exception reaches the caller's
     * Observable.
     */
    fun computeThumbnailSize(textModel: TextModel, showText: String): Int {
        val info = TextTemplateInfo.getInfo(textModel.resources)
        val baseLen: Double
        val mul: Double

        if (info.isVideoTemplate) {
            return computeThumbnailWidth(textModel, showText)
        } else if (info.boxConfig != null && info.box != null) {
            baseLen = max(info.box!!.width!!, info.box!!.height!!).toDouble()
            mul = 0.72
        } else if (textModel.textType == 2) {
            val textRes = TextResourceUtils.findResource(textModel.resources, ResourceType.TEMPLATE)
                ?: return computeThumbnailWidth(textModel, showText)
            val dataPath = "${textRes.path}/${textModel.templateId}/data.json"
            val jsonBytes = File(dataPath).readBytes()
            val dataJson = JsonParser.parseString(String(jsonBytes, Charsets.UTF_8))
            val w = dataJson.asJsonObject.get("w").asInt
            val h = dataJson.asJsonObject.get("h").asInt
            baseLen = max(w, h).toDouble()
            mul = 1.2
        } else {
            return computeThumbnailWidth(textModel, showText)
        }
        return (baseLen * mul).toInt()
    }

    /**
     * Each character counts 104, and each gap counts letterSpacing but at least 20; the total is
     * halved, plus 60, capped at 600. For 4 characters with spacing 0: 416 + 60 = 476, then 238 +
     * 60 = 298. An empty string gives -20, then -10 + 60 = 50.
     */
    private fun computeThumbnailWidth(textModel: TextModel, showText: String): Int {
        val charNum = showText.length
        val contentWidth = (charNum * 104 + max(textModel.letterSpacing.toDouble(), 20.0) * (charNum - 1)).toInt()
        return min(600, contentWidth / 2 + 60)
    }

    /**
     * A non-empty cached list is emitted as the same LinkedList instance. Otherwise the database
     * is queried and the cache is replaced with the result, so an empty table is queried again on
     * every call.
     */
    fun loadThumbnailsObservable(type: Int): Observable<List<TextThumbnailEntity>> {
        return if (type == 1 && templateList.isNotEmpty()) {
            Observable.fromCallable { templateList }
        } else if (type == 0 && styleList.isNotEmpty()) {
            Observable.fromCallable { styleList }
        } else {
            Observable.fromCallable {
                val list = queryThumbnailsByType(type)
                val fromList = getListByType(type)
                fromList.clear()
                fromList.addAll(list)
                list
            }
        }
    }

    /**
     * Any type other than 0 maps to the template list.
     */
    private fun getListByType(type: Int): LinkedList<TextThumbnailEntity> {
        if (type == 0) {
            return styleList
        } else {
            return templateList
        }
    }

    /**
     * Both lists are copied into allList on the calling thread, so the save on the io thread works
     * on a fixed snapshot.
     */
    fun refreshThumbnails() {
        if (!thumbnailsDirty) { return }
        if (!exportTasks.isEmpty()) { return }
        val allList = ArrayList<TextThumbnailEntity>()
        allList.addAll(styleList)
        allList.addAll(templateList)

        subscription = Observable.fromCallable {
            saveThumbnails(allList)
        }.subscribeOn(Schedulers.io())
            .subscribe({
                subscription?.dispose()
            }, {
                ErrorReporter.report("", 164, it)
                subscription?.dispose()
                it.printStackTrace()
            })
    }

    /**
     * Replaces the whole table: every row is deleted, then all current entries are inserted; the
     * two steps are separate calls.
     */
    private fun saveThumbnails(list: List<TextThumbnailEntity>) {
        VideoEditorApplication.getDaoSession().textThumbnailEntityDao.deleteAll()
        VideoEditorApplication.getDaoSession().textThumbnailEntityDao.insertOrReplaceInTx(list)
    }

    /**
     * Rows of one type, newest time first, the same order the in-memory lists keep.
     */
    private fun queryThumbnailsByType(type: Int): List<TextThumbnailEntity> {
        return VideoEditorApplication.getDaoSession().textThumbnailEntityDao.queryBuilder()
            .where(TextThumbnailEntityDao.Properties.Type.eq(type))
            .orderDesc(TextThumbnailEntityDao.Properties.Time)
            .list()
    }

    /**
     * Runs on the io thread. The template thumbnail, keyed by the full asset hash, is always
     * regenerated or bumped. The style thumbnail is regenerated only when the style hash differs
     * from the old asset's, so a change to text or animation alone leaves styles untouched.
     */
    fun regenerateOnStyleChange(oldStyleAsset: TextTrackItem, asset: TextTrackItem) {
        Observable.fromCallable {
            val templateId = computeAssetHash(asset)
            generateTextThumbnail(asset, templateList, templateId, 1)
            val preStyleId = computeTextHash(oldStyleAsset)
            val newStyleId = computeTextHash(asset)
            if (preStyleId != newStyleId) {
                generateTextThumbnail(asset, styleList, newStyleId, 0)
            }
        }.subscribeOn(Schedulers.io())
            .subscribe(Functions.emptyConsumer(), ErrorReporter.errorConsumer("", 103))
    }

    /**
     * The id is looked up in both lists, and a match is removed along with its GIF file. Nothing
     * is saved here; the dirty flag lets the next refreshThumbnails persist the removal.
     */
    fun removeTextThumbnail(id: Long) {

        findFirst(templateList) { it.id == id }?.let {
            templateList.removeAt(it.first)
            FileUtil.deleteFile(File(it.second.path))
        }

        findFirst(styleList) { it.id == id }?.let {
            styleList.removeAt(it.first)
            FileUtil.deleteFile(File(it.second.path))
        }

        thumbnailsDirty = true

    }

    /**
     * Linear scan: type 1 searches templates, any other type searches styles.
     */
    fun findThumbnailById(id: Long, type: Int): TextThumbnailEntity? {
        val list = if (type == 1) { templateList } else { styleList }
        for (item in list) {
            if (item.id == id) {
                return item
            }
        }
        return null
    }

    /**
     * The hash key becomes the entity id. The list is marked dirty before any other work, so a
     * later refresh also saves a pure reorder.
     */
    private fun generateTextThumbnail(asset: TextTrackItem, list: LinkedList<TextThumbnailEntity>, key: Int, type: Int) {
        val textModel = asset.textModel ?: return
        thumbnailsDirty = true

        // An existing entry gets a fresh time and moves to the head without rendering, so repeated
        // use of a style costs no export.
        findFirst(list) { it.id == key.toLong() }?.let {
            it.second.time = System.currentTimeMillis()
            list.removeAt(it.first)
            list.addFirst(it.second)
            return
        }

        // Empty text falls back to the default text. If that default equals the input prompt
        // string, a dedicated thumbnail text resource is shown instead.
        val showText = textModel.text.ifEmpty {
            (asset.textInfo.defaultText ?: "").let {
                if (it == VideoEditorApplication.getContext().getString(R.string.please_input_subtitle)) {
                    VideoEditorApplication.getContext().getString(R.string.text_thumbnail_default_text)
                } else {
                    it
                }
            }
        }

        val bgPath = EditorResManager.getTextThumbnailBgPath()
        // Templates preview at most their first 4 characters, and styles always preview the single
        // character 文.
        val w = if (type == 1) {
            showText.substring(0, min(4, showText.length))
        } else {
            "文"
        }
        // Style thumbnails use a fixed 110 side, while template sizes depend on the template.
        val videoSize = if (type == 1) {
            computeThumbnailSize(textModel, w)
        } else {
            110
        }
        // The project is serialized to proto bytes and handed to AECompiler together with the
        // task's native wrapper address.
        val project = buildThumbnailProject(asset, bgPath, videoSize, videoSize, w, type).toProtoModel().toByteArray()

        val exportTask = createExportTask()
        AECompiler.setupProjectExportTask(project.size, project, exportTask.getNativeExportTaskWrapperAddress())
        exportTask.setExportEventListener(object : ExportEventListener {
            override fun onProgress(exportTask: ExportTask?, progress: Double) {
            }

            // Every terminal callback removes the task and then tries a refresh, so the save
            // happens when the last pending export ends.
            override fun onCancelled(task: ExportTask?) {
                exportTasks.remove(exportTask)
                refreshThumbnails()
            }

            override fun onFinished(task: ExportTask?, ranges: Array<out EditorSdk2.RenderRange>?) {
                exportTasks.remove(exportTask)
                task?.let {
                    // The entity stores the key, the current time, the type, the serialized
                    // textModel and the GIF path. Beyond 20 entries the oldest, at the tail, is
                    // dropped. A null task still leaves the queue, but nothing is added or
                    // refreshed.
                    list.addFirst(TextThumbnailEntity(key, System.currentTimeMillis(), type, textModel.toByteArray(), it.filePath))
                    if (list.size > 20) {
                        list.removeLast()
                    }
                    refreshThumbnails()
                }
            }

            override fun onError(task: ExportTask?) {
                exportTasks.remove(exportTask)
                refreshThumbnails()
            }

        })
        exportTask.run()
        // Queued so that refreshThumbnails holds off while this export runs.
        exportTasks.add(exportTask)
    }

    /**
     * GIF export at 10 fps, 160x160 and quality 80, written to a random name under thumbnailDir.
     * The empty VideoEditorProject is paired with setProjectSeparate, and the content comes
     * through AECompiler in generateTextThumbnail.
     */
    private fun createExportTask(): ExportTask {
        val exportOptions = EditorSdk2Utils.createDefaultExportOptions()
        exportOptions.videoFrameRate = EditorSdk2Utils.createRational(10, 1)
        exportOptions.width = 160
        exportOptions.height = 160
        exportOptions.gifQuality = 80
        val exportTask = ExportTask(VideoEditorApplication.getContext(), EditorSdk2.VideoEditorProject(), thumbnailDir + EditorSdk2Utils.getRandomID() + ".gif", exportOptions)
        exportTask.setProjectSeparate(true)
        return exportTask
    }

    /**
     * Builds a 2-second project of width by height: a background clip from bgPath with a default
     * fade keyframe, and the asset's copy() over the same 2-second range with id clip id + 1.
     */
    private fun buildThumbnailProject(asset: TextTrackItem, bgPath: String, width: Int, height: Int, showText: String, type: Int): VideoProject {
        val project = VideoProject()
        val clip = Clip.create()

        project.id = EditorSdk2Utils.getRandomID()
        project.state = VideoProjectState.NORMAL
        project.dirty = false
        project.duration = 2.0
        project.width = width
        project.height = height
        project.outputSize = Size(width, height)

        clip.path = bgPath
        clip.width = width
        clip.height = height
        clip.speed = 1.0
        clip.id = Clip.generateId()
        clip.clipRange = TimeRange(0.0, 2.0)
        clip.displayRange = TimeRange(0.0, 2.0)
        clip.originalRange = TimeRange(0.0, 2.0)
        clip.keyFrames = arrayOf(FadeCalculator.defaultKeyFrame())
        project.addClip(clip)

        val textAsset = asset.copy()
        textAsset.clipRange = TimeRange(0.0, 2.0)
        textAsset.displayRange = TimeRange(0.0, 2.0)
        textAsset.originalRange = TimeRange(0.0, 2.0)
        textAsset.animationKeyFrames = arrayOf(VideoSubAssetAnimationKeyFrame().apply {
            this.propertyKeyFrame = FadeCalculator.defaultSubAssetKeyFrame()
            this.duration = 2.0
        })
        textAsset.id = clip.id + 1
        val textModel = textAsset.textModel
        // Style preview: enlarged sample text at scale 1.7, zero line and letter spacing,
        // layoutType 1, default resource, no resources for textType 2, and no animations, so only
        // the style shows.
        if (type == 0) {
            textModel?.apply {
                this.text = showText
                this.scale = 1.7
                this.lineSpacing = 0
                this.letterSpacing = 0
                this.layoutType = 1
                this.resources = TextResourceUtils.replaceResource(resources, TextTemplateInfo.defaultResource())
                if (textType == 2) {
                    this.resources = emptyList()
                }
            }
            textAsset.inAnimation = null
            textAsset.outAnimation = null
            textAsset.loopAnimation = null
        } else {
            // Template preview keeps resources and animations, with letter spacing raised to at
            // least 20, the same floor computeThumbnailWidth assumes.
            textModel?.apply {
                scale = 1.0
                text = showText
                if (letterSpacing < 20.0) {
                    letterSpacing = 20
                }
                lineSpacing = 0
            }
        }
        project.addTextTrackItem(textAsset)
        return project
    }
}
