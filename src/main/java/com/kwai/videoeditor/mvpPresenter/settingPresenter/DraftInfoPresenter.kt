/*
 * Lets a user type a project id and either list that draft's contents as key/value rows or reopen
 * the draft in an editor. onShowDraftInfoClick downloads and unzips the draft, parses the
 * protobuf, turns it into JSON with wave data cut down to counts, and fills the DetailAdapter;
 * exportDraft then writes that JSON to a file. onDraftRecoverClick finds the draft locally or
 * downloads it, builds a VideoProject, points its asset paths at bundled test files under
 * resourceDir, and opens the editor or MvFragment. Each download is an Observable built by
 * createDownloadObservable, and its subscription is held in disposables until onUnbind.
 */
package com.kwai.videoeditor.mvpPresenter.settingPresenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.BoundView as BindView
import butterknife.OnClick
import com.google.common.io.Files
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mv.MvFragment
import com.kwai.videoeditor.mvpModel.entity.resOnline.TemplateResourceBean
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.ui.adapter.DetailAdapter
import java.io.File
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.CharsetConstants
import unnamed.Consumer
import unnamed.CompositeDisposable
import unnamed.DensityUtils
import unnamed.DownloadTask
import unnamed.DownloadTaskListener
import unnamed.DraftDownloadProcessor
import unnamed.ErrorReporter
import unnamed.Function
import unnamed.IoScheduler
import unnamed.LogUtil
import unnamed.MediaFileUtils
import unnamed.Observable
import unnamed.ObservableEmitter
import unnamed.ObservableOnSubscribe
import unnamed.ProjectEditLauncher
import unnamed.ProtoConverter
import unnamed.RetrofitManager
import unnamed.TaskManager
import unnamed.ToastUtils
import unnamed.VideoProject
import unnamed.FileUtils
import unnamed.NetworkConfig
import unnamed.ProjectArchiveUtils
import unnamed.DownloadPriority

/**
 * 负责分析uuid对应草稿信息
 */

class DraftInfoPresenter: BasePresenter(), BackPressListener{

    companion object {
        /**
         * Ends with a slash, so the replace methods can append a bare file name, e.g. resourceDir
         * + "catcat.gif".
         */
        private var resourceDir: String = AppContext.RESOURCE_UNZIP_DIR.absolutePath +
                "/draftResource/" + "draftResource" + "/"
        private val filePath = AppContext.ROOT_DIR + "/draftResource" + ".zip"

        /**
         * downloadMvTemplate reads the directory through this accessor.
         */
        fun getResourceDir(): String {
            return resourceDir
        }
    }

    @BindView
    lateinit var getAllDraftInfoBtn: Button

    @BindView
    lateinit var attachBottomBtn: Button

    @BindView
    lateinit var attachTopBtn: Button

    @BindView
    lateinit var detailRecyclerView: RecyclerView

    /**
     * Both flows read projectId from this field, and any edit to it clears the downloading flag.
     */
    @BindView
    lateinit var projectIdEdit: EditText

    @BindView
    lateinit var draftRecoverBtn: Button

    @BindView
    lateinit var exportDraftBtn: Button

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: DetailAdapter? = null
    private var clipboardManager: ClipboardManager? = null
    /**
     * While true, onShowDraftInfoClick starts no new info download. Only setDownloading sets it;
     * every text change in projectIdEdit sets it back to false.
     */
    private var downloading = false

    /**
     * Holds the download subscriptions so onUnbind can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * JSON of the last draft shown by displayDraftInfo. It stays null until one is shown, and
     * exportDraft returns early while it is null.
     */
    private var draftJson:String? = null
    /**
     * Set from the edit text by the click handlers. openProjectById reads it, so it must be set
     * before that call.
     */
    private lateinit var projectId: String
    /**
     * Set by loadProjectFile. getCoverFileName and every replace method read it, so they can only
     * run after a draft has loaded.
     */
    lateinit var project: VideoProject

    /**
     * The clipboard, adapter and layout manager are created only when context is non-null.
     * Otherwise they stay null, and the null-safe calls below do nothing.
     */
    override fun onBind() {
        super.onBind()
        context?.let {context->
            clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            adapter = DetailAdapter(context)

            adapter!!.setOnCopyListener(object : DetailAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Copies the tapped row as "key:value"; a row ("width", "1080") copies
                    // "width:1080".
                    val clip = ClipData.newPlainText("Label", adapter!!.getItems()[position].first + ":" + adapter!!.getItems()[position].second)
                    clipboardManager?.primaryClip = clip
                    ToastUtils.show(R.string.all_already_copy)
                }
            })

            detailRecyclerView.adapter = adapter
            layoutManager = LinearLayoutManager(context)
            // Rows stack from the bottom, so the list first shows its last entries;
            // attachRecyclerTop and attachRecyclerBottom jump to either end.
            layoutManager!!.stackFromEnd = true
            detailRecyclerView.layoutManager = layoutManager
        }

        projectIdEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                downloading = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onUnbind() {
        super.onUnbind()
        // Disposes pending downloads so their callbacks no longer touch the dialog or list after
        // unbinding.
        disposables.clear()
    }

    fun getClipboardManager(): ClipboardManager?{
        return clipboardManager
    }

    /**
     * Chooses the bundled cover image by orientation. Width 1080 and height 1920 give
     * "1080x1920.jpg"; square or wider projects get "1920x1080.jpg".
     */
    fun getCoverFileName():String{
        return if(project.width >= project.height){
            "1920x1080.jpg"
        }else{
            "1080x1920.jpg"
        }
    }

    /**
     * Collects distinct font ids from subtitle stickers, skipping "-1" and "". Ids ["a", "a",
     * "-1", "b"] become ["a", "b"], which gives two downloads.
     */
    fun downloadFonts(){
        val subTitles = project.subtitleStickers

        if (subTitles != null && subTitles.isNotEmpty()) {
            val singleInstanceManager = AppContext.getInstance().singleInstanceManager
            val typefaceResourceManager = singleInstanceManager.typefaceManager
            val fontIds = ArrayList<String>()
            val fontDownLoadObservable = ArrayList<Observable<DownloadTaskStatus>>()

            for (subTitle in project.subtitleStickers) {
                if (!fontIds.contains(subTitle.text!!.fontId)
                        && subTitle.text!!.fontId != "-1"
                        && subTitle.text!!.fontId != "") {
                    fontIds.add(subTitle.text!!.fontId)
                }
            }

            for (fontId in fontIds) {
                val fontBean = typefaceResourceManager.findFontById(fontId)
                // The URL and the file name (hash followed by extension) come from the font's
                // resource info in the typeface manager.
                val url = fontBean?.fontResInfo?.url.toString()
                val fileName = fontBean?.fontResInfo?.hash.toString() +
                        fontBean?.fontResInfo?.ext
                fontDownLoadObservable.add(createDownloadObservable(url, fileName))
            }

            // If no font needs fetching, no loading dialog is shown and nothing is subscribed.
            if (fontIds.size < 1) {
                return
            }
            val loadingDialog = DensityUtils.createLoadingDialog(context?.getString(R.string.font_download), context)
            loadingDialog.show()
            // zip emits only once every font download has emitted, so the success toast waits for
            // all of them. The first error from any download goes to the failure consumer instead.
            disposables.add(
                    Observable.zip(fontDownLoadObservable, Function<Array<Any>, Unit> { })
                            .subscribeOn(IoScheduler.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                ToastUtils.show(R.string.font_download_success)
                                loadingDialog.dismiss()
                            }, Consumer {
                                ErrorReporter.report("", 574, it)
                                it.printStackTrace()
                                ToastUtils.show(R.string.font_download_fail)
                                loadingDialog.dismiss()
                            })
            )
        }

    }

    /**
     * Checks in order: the unzipped folder RESOURCE_UNZIP_DIR/<id>, then the archive
     * RESOURCE_OBJ_DIR/<id>, then the network. For id "123", a present RESOURCE_OBJ_DIR/123 is
     * loaded without downloading.
     */
    fun openProjectById(){
        val resFile = File(AppContext.RESOURCE_UNZIP_DIR.absolutePath + File.separator + projectId)
        if (!resFile.exists()) {
            val archiveFile = File(AppContext.RESOURCE_OBJ_DIR.absolutePath + File.separator + projectId)
            if (!archiveFile.exists()) {
                downloadDraftForRecover(projectId)
            } else {
                loadProjectFile(archiveFile)
            }
        }else{
            loadProjectFile(resFile)
        }
    }

    @OnClick
    fun attachRecyclerBottom(){
        if(adapter == null || layoutManager == null){
            return
        }
        // Scrolls to the last index, which with stackFromEnd is the bottom row.
        layoutManager?.scrollToPosition(adapter!!.itemCount - 1)
    }

    @OnClick
    fun attachRecyclerTop(){
        layoutManager?.scrollToPosition(0)
    }

    /**
     * Downloads the draft archive, saving it under the project id as the file name. It then unzips
     * it and shows its fields through displayDraftInfo.
     */
    fun downloadDraftForInfo(projectId: String){
        val loadingDialog = DensityUtils.createLoadingDialog(
                context?.getString(R.string.download_material),
                context
        )

        loadingDialog.show()

        disposables.add(createDownloadObservable(
                NetworkConfig.baseUrl + "rest/n/draft/data/download?projectId=$projectId",
                projectId
        )
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val file = it.resultFile
                    // A null result file shows no toast here; only the dialog is closed.
                    if (file != null) {
                        LogUtil.d("DraftInfoPresenter", file.absolutePath)
                        val draftFile = ProjectArchiveUtils.getUnzippedFile(file)
                        if (draftFile!= null) {
                            displayDraftInfo(draftFile)
                        } else {
                            ToastUtils.show(R.string.fail_download)
                        }
                    }
                    loadingDialog.dismiss()
                }, Consumer {
                    ErrorReporter.report("", 212, it)
                    LogUtil.d("DraftInfoPresenter", it.message)
                    ToastUtils.show(R.string.spark_analysis_failed)
                    // Empties the list so rows from an earlier draft are not taken for this one.
                    adapter?.items?.clear()
                    adapter?.notifyDataSetChanged()
                    loadingDialog.dismiss()
                    // Deletes RESOURCE_OBJ_DIR/<projectId>, the path openProjectById checks, so a
                    // failed download is not later loaded as a cached archive.
                    FileUtils.delete(File(AppContext.RESOURCE_OBJ_DIR.absolutePath +
                            File.separator + projectId))
                }))
    }

    /**
     * Builds a high-priority DownloadTask using DraftDownloadProcessor. Nothing downloads until
     * the Observable is subscribed, because DownloadTaskOnSubscribe.subscribe starts the task.
     */
    fun createDownloadObservable(url: String, name: String):
            Observable<DownloadTaskStatus> {
        val uri = Uri.parse(url)
        val builder = DownloadTask.Builder()
        builder.setUri(uri)
        builder.setFileName(name)
        builder.setProcessor(DraftDownloadProcessor)
        builder.setPriority(DownloadPriority.HIGH)

        return Observable.create(DownloadTaskOnSubscribe(builder.build()))
    }

    /**
     * Fetches template info, reads the "data" object as a TemplateResourceBean, and passes its zip
     * URL to downloadMvTemplate. The map comes after observeOn, so the JSON parsing runs on the
     * main thread.
     */
    fun downloadTemplateById(templateId: String, coverPath: String){

        val templateObservable = RetrofitManager.getTemplateService().getTemplateInfo("", templateId)

        addToAutoDisposes(templateObservable.subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(object : Function<JsonObject, String?> {
                    override fun apply(jsonObject: JsonObject): String? {
                        val data = jsonObject.get("data")
                        val systemsbean = Gson().fromJson(data, TemplateResourceBean::class.java)
                        val templateZip = systemsbean.templateZip
                        return templateZip?.url
                    }
                })
                .subscribe(Consumer<String?> { templateURL ->
                    downloadMvTemplate(templateURL!!, coverPath)
                }, Consumer {
                    ErrorReporter.report("", 432, it)
                    LogUtil.d("SharePresenter", "shareToAllPlatform getTopics error, $it")
                    it.printStackTrace()
                }))
    }

    @OnClick
    fun exportDraft(){
        // Nothing is written until displayDraftInfo has produced JSON.
        draftJson?:return

        // The target file name is the text currently typed, not projectId. Typing "abc" writes
        // ROOT_DIR/selectExportDraft/abc.
        val filePath = AppContext.ROOT_DIR + File.separator +
                "selectExportDraft" + File.separator + projectIdEdit.text
        MediaFileUtils.writeBytes(draftJson!!.toByteArray(CharsetConstants.charset), filePath)
        ToastUtils.show(R.string.web_save_image_success)
    }

    /**
     * Every sub-track asset is given the same test video path.
     */
    fun replaceVideoPaths(path: String){
        if (project.projectModel.subTrackAssets.isNotEmpty()) {
            for (videoTrackAssetModel in project.projectModel.subTrackAssets) {
                videoTrackAssetModel.asset!!.path = path + "Kwai_PIPTest.mp4"
            }
        }
    }

    /**
     * Cover and main track paths are always replaced. For project type 2 only the track assets are
     * set again, to the cover image. Other types also rewrite sticker, sub-track and audio paths
     * and start font downloads.
     */
    fun replaceAllAssetPaths(path: String){
        replaceProjectCover(path)
        replaceTrackPaths(path)

        if(project.getProjectType() == 2){
            val mvAssetModel = project.projectModel.mvAsset!!
            for(mvReplaceableAsset in project.projectModel.trackAssets){
                mvReplaceableAsset.asset!!.path = path + getCoverFileName()
            }
        }else{
            replaceAnimatedSubPaths(path)
            replaceVideoPaths(path)
            replaceAudioPaths(path)
            downloadFonts()
        }
    }

    /**
     * Static emoji stickers keep their path, but the file named by its last segment is fetched
     * from the test package: ".../smile.png" calls downloadTestResource("smile.png"). Custom gif,
     * photo and video stickers map to fixed test files, and other types are left unchanged.
     */
    fun replaceAnimatedSubPaths(path: String){
        val animatedSubAssets = project.projectModel.animatedSubAssets
        if (animatedSubAssets != null && animatedSubAssets.isNotEmpty()) {
            for (ani in project.projectModel.animatedSubAssets) {
                ani.asset!!.path =
                        when (ani.type) {
                            "sticker_type_static_emoji" -> {
                                downloadTestResource(ani.asset!!.path.split(File.separator).last())
                                ani.asset!!.path
                            }
                            "sticker_type_custom_gif" -> path + "catcat.gif"
                            "sticker_type_custom_photo" -> path + "Kwai_UserImportSticker.jpg"
                            "sticker_type_custom_video" -> path + "Kwai_VideoStickerTest.mp4"
                            else -> ani.asset!!.path
                        }
            }
        }
    }

    fun replaceTrackPaths(path: String){
        for (videoTrack in project.projectModel.trackAssets) {
            // Every main track asset whose asset is non-null points at the cover image, e.g.
            // resourceDir + "1920x1080.jpg".
            videoTrack.asset?.path = path + getCoverFileName()
        }
    }

    /**
     * Replaces each audio asset's wavePosition array with its length as a string property. An
     * array of 500 values becomes "wavePositionArraySize": "500", so the detail list shows a count
     * instead of every value.
     */
    fun removeWavePositions(content:String):String{
        val json = Gson().fromJson(content, object : TypeToken<JsonObject>() {

        }.type)

        as JsonObject

        val audioAssetList = json
                .getAsJsonObject("projectModel")
                .getAsJsonArray("audioAssets")

        audioAssetList.forEach {
            it.asJsonObject.addProperty("wavePositionArraySize", it.asJsonObject.getAsJsonArray("wavePosition").size().toString())
            it.asJsonObject.remove("wavePosition")
        }

        return json.toString()
    }

    override fun onBackPressed(): Boolean {
        // Back closes the whole activity and reports the event as handled.
        activity.finish()
        return true
    }

    @OnClick
    fun onDraftRecoverClick(){
        // A blank id stops here with a toast, before projectId is assigned.
        if(projectIdEdit.text.isNullOrBlank()){
            ToastUtils.show(R.string.id_not_null)
            return
        }
        projectId = projectIdEdit.text.toString()
        // Copies the bundled "draftResource" assets into RESOURCE_UNZIP_DIR/draftResource only
        // when that folder is missing, so later clicks skip the copy.
        if (!File(AppContext.RESOURCE_UNZIP_DIR.absolutePath + "/draftResource").exists()) {
            MediaFileUtils.copyAssets(context?.assets,
                    AppContext.RESOURCE_UNZIP_DIR.absolutePath + "/" + "draftResource",
                    true, 10, "draftResource")
        }
        openProjectById()
    }

    @OnClick
    fun onShowDraftInfoClick(){
        if(projectIdEdit.text.isNullOrBlank()){
            ToastUtils.show(R.string.empty_subtitle)
            return
        }
        // Runs only while the downloading flag is false; see setDownloading and the text watcher
        // in onBind.
        if (!downloading) {
            projectId = projectIdEdit.text.toString()
            downloadDraftForInfo(projectId)
        }
    }

    /**
     * Besides editing the id field, this is the only way the downloading flag changes.
     */
    fun setDownloading(isDownloading: Boolean){
        downloading = isDownloading
    }

    /**
     * Parses the unzipped protobuf, converts it to JSON, strips wave positions and turns the
     * result into rows that replace the list. It also sets draftJson, which enables exportDraft.
     */
    fun displayDraftInfo(file: File){
        val proto = VideoProjectPB.parseFrom(file.readBytes())
        draftJson = removeWavePositions(ProtoConverter.toJson(proto))
        val details = ProtoConverter.toPairs(draftJson!!)
        adapter?.items?.clear()
        adapter?.items?.addAll(details)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Same download as downloadDraftForInfo, but on success the archive goes to loadProjectFile to
     * open the project rather than to list it.
     */
    fun downloadDraftForRecover(projectId: String){
        val loadingDialog = DensityUtils.createLoadingDialog(
                context?.getString(R.string.download_material),
                context
        )
        loadingDialog.show()
        val donwLoadObservable = createDownloadObservable(
                NetworkConfig.baseUrl + "rest/n/draft/data/download?projectId=$projectId",
                projectId
        )
        disposables.add(
                donwLoadObservable
                        .subscribeOn(IoScheduler.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            val file = it.resultFile
                            if (file != null) {
                                LogUtil.d("DraftInfoPresenter", file.absolutePath)
                                loadProjectFile(file)
                            }
                            loadingDialog.dismiss()
                        }, Consumer {
                            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLnNldHRpbmdQcmVzZW50ZXIuRHJhZnRJbmZvUHJlc2VudGVyJGRvd25sb2FkRHJhZnRGb3JSZWNvdmVyJGRvd25sb2FkJDI=",
                                    240, it)
                            LogUtil.d("DraftInfoPresenter", it.message)
                            ToastUtils.show(R.string.spark_analysis_failed)
                            loadingDialog.dismiss()
                            // Removes RESOURCE_OBJ_DIR/<projectId> so the next openProjectById
                            // downloads again.
                            FileUtils.delete(File(AppContext.RESOURCE_OBJ_DIR.absolutePath +
                                    File.separator + projectId))
                        })
        )
    }

    /**
     * Maps each audio type code to a fixed test file. Type 19 gives path + "tts_audio_test.aac",
     * and any unlisted code falls back to "Kwai_MusicTest.m4a", the same file as type 4.
     */
    fun replaceAudioPaths(path: String){
        val audioAssets = project.projectModel.audioAssets
        if (audioAssets != null && audioAssets.isNotEmpty()) {
            for (audio in project.projectModel.audioAssets) {
                audio.audioAsset!!.path =
                        when (audio.type) {
                            2 -> path + "soundEffectTest.mp3"
                            3 -> path + "Kwai_UserRecordTest.m4a"
                            4 -> path + "Kwai_MusicTest.m4a"
                            19 -> path + "tts_audio_test.aac"
                            else -> path + "Kwai_MusicTest.m4a"
                        }
            }
        }
    }

    /**
     * Points the project cover at the orientation-matched image from getCoverFileName.
     */
    fun replaceProjectCover(path: String){
        // replace cover image
        project.coverPath = path + getCoverFileName()
    }

    /**
     * Names the downloaded file after the last segment of coverPath: "/a/b/tpl.zip" becomes
     * "tpl.zip". When it arrives, asset paths are replaced with resourceDir and MvFragment opens.
     */
    fun downloadMvTemplate(url: String, coverPath: String){
        val loadingDialog = DensityUtils.createLoadingDialog(
                context?.getString(R.string.mv_template_download),
                context
        )
        loadingDialog.show()

        val donwLoadObservable = createDownloadObservable(url,
                coverPath.split(File.separator).last())

        disposables.add(donwLoadObservable
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    replaceAllAssetPaths(getResourceDir())
                    MvFragment.open(project, activity)

                    loadingDialog.dismiss()
                }, Consumer {
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLnNldHRpbmdQcmVzZW50ZXIuRHJhZnRJbmZvUHJlc2VudGVyJGRvd25Mb2FkTVZUZW1wbGF0ZSRkb3dubG9hZCQy",
                            472, it)
                    ToastUtils.show(R.string.fail_download)
                    loadingDialog.dismiss()
                }))
    }

    /**
     * Fetches one test resource into the download pipeline unless RESOURCE_OBJ_DIR already holds a
     * file of that name. The result is only logged, and replaceAnimatedSubPaths does not wait for
     * it.
     */
    fun downloadTestResource(resName: String){
        val url = NetworkConfig.baseUrl + "udata/pkg/test/$resName"
        val localFile = File(AppContext.RESOURCE_OBJ_DIR.absolutePath + File.separator + resName)
        if (localFile.exists()) {
            return
        }
        val donwLoadObservable = createDownloadObservable(url, resName)
        disposables.add(donwLoadObservable
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val file = it.resultFile
                    if (file != null) {
                        LogUtil.d("DraftInfoPresenter", file.absolutePath)
                    }
                }, Consumer {
                    ErrorReporter.report("", 454, it)
                    LogUtil.d("DraftInfoPresenter", it.message)
                }))
    }

    /**
     * Bridges downloader callbacks to an Observable emitter. Each subscription calls download on
     * the same task again.
     */
    class DownloadTaskOnSubscribe(private val task: DownloadTask) : ObservableOnSubscribe<DownloadTaskStatus> {

        class DownloadStatusListener(private val emitter: ObservableEmitter<DownloadTaskStatus>)
            : DownloadTaskListener{
            override fun onDownloadStatusUpdated(downloadTask: DownloadTask, downloadTaskStatus: DownloadTaskStatus) {
                // Success removes the task from the downloader and then emits. Downloaded emits
                // without removing it. Failed ends the stream with the failure reason, and other
                // statuses are only logged.
                when(downloadTaskStatus.status){
                    DownloadTaskStatus.Status.Success -> {
                        TaskManager.downloader.remove(downloadTask)
                        emitter.onNext(downloadTaskStatus)
                    }
                    DownloadTaskStatus.Status.Failed -> emitter.onError(RuntimeException(downloadTaskStatus.failedReason))

                    DownloadTaskStatus.Status.Downloaded -> emitter.onNext(downloadTaskStatus)
                    else -> LogUtil.w("DraftInfoPresenter", downloadTaskStatus.toString())
                }
            }
        }

        /**
         * Starts the download with the application context and forwards every status update to
         * this subscriber's emitter.
         */
        override fun subscribe(emitter: ObservableEmitter<DownloadTaskStatus>) {
            val downloader = TaskManager.downloader
            downloader.download(AppContext.getContext(), task,
                    DownloadStatusListener(emitter))
        }
    }

    /**
     * Unzips the archive, parses the protobuf and converts it into project. A failed unzip or a
     * null parse result shows a toast and stops. Type 0 opens the editor after replacing paths,
     * and type 2 opens MvFragment; other types do nothing.
     */
    fun loadProjectFile(singleFile: File) {
        // 提取资源
        val file = ProjectArchiveUtils.getUnzippedFile(singleFile)

        if (file == null) {
            ToastUtils.show(R.string.spark_analysis_failed)
            return
        }

        val bytes = Files.toByteArray(file)
        val proto = VideoProjectPB.parseFrom(bytes)
        if (proto == null) {
            ToastUtils.show(R.string.spark_analysis_failed)
            return
        }
        project = VideoProject.CONVERTER.fromProto(proto)

        val draftResourceDir = resourceDir

        when (project.getProjectType()) {
            0 -> {
                replaceAllAssetPaths(draftResourceDir)
                ProjectEditLauncher.instance.openProject(activity, project, null, 10, null)
            }
            2 -> {
                // If the MV template is already on disk, the fragment opens at once. Otherwise it
                // opens only after downloadTemplateById and downloadMvTemplate have fetched the
                // template.
                if (File(project.projectModel.mvAsset!!.resourcePath).exists()) {
                    replaceAllAssetPaths(draftResourceDir)
                    MvFragment.open(project, activity)
                } else {
                    // Passes the MV resource path as coverPath, so the template is saved under
                    // that path's file name.
                    downloadTemplateById(project.getMvAsset()!!.mvId, project.getMvAsset()!!.resourcePath)
                }
            }
            else -> { }
        }
    }

}
