/*
 * Manages cover resources: it loads the category list, downloads cover and font packages, and
 * caches the parsed cover configs by cover id. Category loading fetches a request through
 * CacheAwareFetcher, parses it, appends the categories held by the online manager, and stores the
 * result in categories. The lookup methods scan that list after mapping ids through idAliases. A
 * download runs downloadCoverZip, then downloadFont when needed, then loadConfigByType, which puts
 * a CoverConfig into configCache and hands it to a LoadConfigListener. Subscriptions collect in
 * disposables, and releaseResources ends them all; an RxJava CompositeDisposable disposes anything
 * added to it after that.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverDataResult
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser.CoverConfig
import com.zone.max.R
import io.reactivex.Observable
import unnamed.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * 封面资源管理:包括在线列表，单个资源下载，资源配置获取和缓存
 */
class CoverResourceManager {

    private val tag = "CoverResourceManager"

    /**
     * Gson's LOWER_CASE_WITH_UNDERSCORES policy maps snake_case JSON keys onto camelCase fields.
     * The parsed categories are appended to the target list, and that same list is returned, so
     * the result is the target's categories followed by the parsed ones.
     */
    class CoverCategoryParser(private val target: ArrayList<CoverCategory>) : Function<String, ArrayList<CoverCategory>> {
        override fun apply(it: String): ArrayList<CoverCategory> {
            val gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
            val coverCategoryList = gson.fromJson<ArrayList<CoverCategory>>(it, CoverCategoryListType().type)
            target.addAll(coverCategoryList)
            return target
        }
    }

    //分类列表
    var categories: ArrayList<CoverCategory>? = null
        /**
         * The setter copies into a fresh list, so later changes to the assigned list, such as the
         * recent category that addRecentCategory inserts, never reach categories. Assigning null
         * gives an empty list, so categories is null only until the first assignment.
         */
        private set(value) {
            field = ArrayList()
            if (value != null) {
                for (coverCategory in value) {
                    field!!.add(coverCategory)
                }
            }
        }
    //下载文件目录缓存
    private val configCache = hashMapOf<String, CoverConfig>()
    //资源在线管理
    private val resourceOnlineManager: ResourceOnlineManager

    //封面 id 映射，查找资源时替换为对应的 id
    private val idAliases = HashMap<String, String>(16)

    init {
        // The manager comes from the application's shared instance when this object is
        // constructed.
        resourceOnlineManager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
        // Lookups use the mapped id instead of the requested one. For example, "24" is searched as
        // "4014", and ids missing from this map are searched unchanged.
        idAliases["24"] = "4014"
        idAliases["25"] = "4015"
        idAliases["26"] = "4016"
        idAliases["27"] = "4017"
        idAliases["28"] = "4018"
        idAliases["29"] = "4019"
        idAliases["30"] = "4020"
        idAliases["31"] = "4021"
        idAliases["32"] = "4022"
        idAliases["33"] = "4024"
        idAliases["35"] = "4025"
        idAliases["36"] = "4026"
        idAliases["37"] = "4027"
        idAliases["38"] = "4028"
        idAliases["39"] = "4029"
        idAliases["34"] = "4033"
    }

    /**
     * Holds every subscription this class creates except the toast in removeConfig.
     */
    private val disposables = CompositeDisposable()

    //lottie文件解析
    private val lottieConfigParser = LottieCoverConfigParser()
    //最近使用的封面
    private val recentCoverCache = RxCache<String>("cover_sticker")
    /**
     * Its keys seed recentCoverCache once, and its "recover_cover_data" flag records whether that
     * seeding still has to happen.
     */
    private val recentStorage = PreferenceStore(AppContext.getContext(), "cover_recent")

    /**
     * For lottie covers this is called on the main thread, and only after the config has been
     * stored in configCache.
     */
    interface LoadConfigListener {
        fun onConfigLoaded(config: CoverConfig)
    }

    /**
     * The three error consumers differ only in the code passed to ErrorReporter and in whether the
     * stack trace is printed.
     */
    object ErrorPrintConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 136, t)
            t.printStackTrace()
        }
    }

    object ErrorTraceConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 205, t)
            t.printStackTrace()
        }
    }

    object ErrorReportConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.report("", 86, t)
        }
    }

    /**
     * These TypeToken subclasses keep the generic types that Gson needs, because the type
     * arguments are erased at runtime.
     */
    class RecentStringListType : TypeToken<List<String>>()

    class CoverDataResultType : TypeToken<CoverDataResult>()

    class RecoverStringListType : TypeToken<List<String>>()

    /**
     * Disposing also drops any callback still pending from downloads, parsing or category loads,
     * and every task on TaskManager.downloader is cancelled.
     */
    fun releaseResources() {
        disposables.dispose()
        TaskManager.downloader.cancelAll()
    }

    class CoverCategoryListType : TypeToken<List<CoverCategory>>()

    /**
     * Used by removeConfig to tell the user that a downloaded cover lacked its config.
     */
    object ResourceMissCallable : Callable<Unit> {
        override fun call() {
            ToastUtils.show(AppContext.getContext(), "resource miss")
        }
    }

    /**
     * Returns false when the cover is not found or has no configured limit, and true only for a
     * limit above one. For example, subTitleMaxLines 2 gives true and 1 gives false.
     */
    fun hasMultiLineSubTitle(coverId: String): Boolean {
        val coverResource = findCoverResource(coverId)
        val subTitleMaxLines = coverResource?.coverConfigInfo?.subTitleMaxLines ?: return false
        return subTitleMaxLines > 1
    }

    /**
     * The two new-year custom ids count as multi-line whatever their config says.
     */
    fun isMultiLineCover(coverBean: CoverResourceBean?): Boolean {
        return hasMainTitleMultiLine(coverBean)
                || coverBean?.id == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_TWO
                || coverBean?.id == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_FOUR

    }

    fun hasMainTitleMultiLine(coverBean: CoverResourceBean?): Boolean {
        val mainTitleMaxLines = coverBean?.coverConfigInfo?.mainTitleMaxLines ?: return false
        return mainTitleMaxLines > 1
    }

    /**
     * 加载封面资源配置信息
     */
    fun loadCoverCategories(onListLoad: () -> Unit) {
        // categories is assigned twice: first in loadCoverCategoryList's doOnNext on an io thread,
        // then here on the main thread just before onListLoad runs.
        disposables.add(loadCoverCategoryList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                categories = it
                onListLoad.invoke()
            }, ErrorReportConsumer))
    }

    /**
     * Returns a cold Observable, so nothing is fetched until it is subscribed, and each
     * subscription repeats the whole chain. The chain is cached fetch, then JSON parsing, then
     * appending the online manager's "COVER" categories. doOnNext runs before any caller's
     * observeOn, so it writes categories on the io thread.
     */
    fun loadCoverCategoryList(): Observable<ArrayList<CoverCategory>> {
        val builder = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/coverEffect/getCoverEffect")
        builder.setParam("COVER_NET")
        val request = builder.build()
        return CacheAwareFetcher.fetchWithCache(request)
            .flatMap {
                parseCoverCategories(it)
            }.flatMap { coverCategories ->
                mergeWithNetCategories(coverCategories)
            }
            .subscribeOn(Schedulers.io())
            .doOnNext {
                categories = it
                Logger2.info(tag, "loadCoverConfig success: ${it.size}")
            }
            .doOnError {
                ErrorReporter.report("", 397, it)
                Logger2.e(tag, "loadCoverConfig failed", it)
            }
    }

    fun loadRecentCoverCategories(listener: CoverCategoryListener, context: Context) {
        // The default of true means a store that has never been written takes the seeding branch
        // on its first call.
        val hasLoaded = recentStorage.getBoolean("recover_cover_data", true)
        if (hasLoaded) {
            // Every stored key is copied into recentCoverCache, and the cache is read only after
            // observeReady signals.
            val timeKeys = recentStorage.all?.keys ?: HashSet<String>()
            timeKeys.forEach {
                recentCoverCache.add(it)
            }
            disposables.add(
                recentCoverCache.observeReady()
                    .flatMap {
                        recentCoverCache.get(RecoverStringListType().type)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // The flag is cleared only on success, so a failed seeding is tried again
                        // on the next call.
                        recentStorage.putBoolean("recover_cover_data", false)
                        Logger2.log(tag, "update cover history data success")
                        loadCoverCategoryDataWithRecent(it
                            , listener
                            , context)
                    }, Consumer {
                        ErrorReporter.report("", 355, it)
                        Logger2.log(tag, "update cover history data failed")
                        // On failure the categories still load, with an empty recent category.
                        loadCoverCategoryDataWithRecent(null
                            , listener
                            , context)
                    })
            )
        } else {
            // No observeOn is needed here, because loadCoverCategoryDataWithRecent delivers its
            // own result on the main thread.
            disposables.add(
                recentCoverCache.get(RecentStringListType().type)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer {
                        Logger2.log(tag, "update loadRecent success")
                        loadCoverCategoryDataWithRecent(it
                            , listener
                            , context)
                    }, Consumer {
                        ErrorReporter.report("", 367, it)
                        Logger2.log(tag, "update loadRecent failed")
                        loadCoverCategoryDataWithRecent(null
                            , listener
                            , context)
                    })
            )
        }
    }

    /**
     * If loading fails, the error is only reported and the listener is never called.
     */
    private fun loadCoverCategoryDataWithRecent(it: List<String>?
                                        , coverCategoryListener: CoverCategoryListener
                                        , context: Context) {
        disposables.add(loadCoverCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { coverCategoryList ->
                    Logger2.log(tag, "update loadCoverCategoryDataWithRecent success")
                    val recentCategoryList = addRecentCategory(coverCategoryList, it, context)
                    coverCategoryListener.onCategoriesLoaded(recentCategoryList)
                }, Consumer {
                    ErrorReporter.report("", 381, it)
                    Logger2.log(tag, "update loadCoverCategoryDataWithRecent failed")
                }))

    }

    /**
     * Recent ids resolve through findCoverResource against categories, which
     * loadCoverCategoryList's doOnNext has already refreshed. Ids that are not found are dropped.
     * For example, with [A, B] and recent ids ["24", "x"], the result is [-1 (the bean for 4014,
     * if present), A, B].
     */
    private fun addRecentCategory(mergeCategoryList: MutableList<CoverCategory>, recentCoverIds: List<String>?, context: Context): List<CoverCategory> {
        val list = mutableListOf<CoverResourceBean>()
        recentCoverIds?.forEach {
            findCoverResource(it)?.let {
                list.add(it)
            }
        }
        // Removing an existing "-1" head first keeps repeated calls from stacking several recent
        // categories.
        if (mergeCategoryList.isNotEmpty() && mergeCategoryList[0].id == "-1") {
            mergeCategoryList.removeAt(0)
        }
        val title = context.getString(R.string.all_recent)
        mergeCategoryList.add(0, CoverCategory("-1", title, list))
        return mergeCategoryList
    }

    /**
     * PreloadControl.CacheOnly reads only what the online manager already holds, and the result is
     * localCategories itself with those entries appended.
     */
    private fun mergeWithNetCategories(localCategories: ArrayList<CoverCategory>): Observable<ArrayList<CoverCategory>> {
        return resourceOnlineManager.getDataFromNet("COVER",
            ResourceOnlineManager.PreloadControl.CacheOnly).map(
            CoverCategoryParser(localCategories))
    }

    /**
     * Plain Gson is used here with no naming policy. A missing or empty resourceList gives an
     * empty list and logs the raw JSON instead of failing the stream.
     */
    private fun parseCoverCategories(categoryJson: String): Observable<ArrayList<CoverCategory>> {
        return Observable.fromCallable {
            val coverCategoryList = ArrayList<CoverCategory>()
            val coverConfig = Gson().fromJson<CoverDataResult?>(categoryJson, CoverDataResultType().type)
            if (coverConfig?.resourceList?.isEmpty() == false) {
                coverCategoryList.addAll(coverConfig.resourceList)
            } else {
                Logger2.info(tag, "loadCoverConfig failed: $categoryJson")
            }
            coverCategoryList
        }
    }

    /**
     * Web covers need no parsing: the config carries only the directory in coverPath. A null bean
     * id throws at the !! operator.
     */
    private fun buildWebConfig(configParent: File, coverBean: CoverResourceBean, listener: LoadConfigListener) {
        val coverConfig = CoverConfig(null, null)
        coverConfig.coverPath = configParent
        putConfig(coverBean.id!!, coverConfig)
        listener.onConfigLoaded(coverConfig)
    }

    /**
     * Covers whose font has no fontResInfo return here before onStart, and the listener is never
     * called. Missing ext, hash or url values become empty strings.
     */
    private fun downloadFont(coverBean: CoverResourceBean, resourceDirectory: File, listener: LoadConfigListener
                             , progressListener: LoadProgressListener?) {
        val fontResInfo = coverBean.font?.fontResInfo ?: return
        progressListener?.onStart()

        val downloadTaskBuilder = DownloadTask2.DownloadTaskBuilder()
        downloadTaskBuilder.setExt(fontResInfo.ext ?: "")
        downloadTaskBuilder.setHash(fontResInfo.hash ?: "")
        downloadTaskBuilder.setUri(Uri.parse(fontResInfo.url ?: ""))
        TaskManager.downloader.start(AppContext.getContext(), downloadTaskBuilder.build(), object : DownloadTaskListener {
            override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                // Only a successful font download continues on to loading the config. A failed or
                // stopped download shows a toast and ends without any listener call.
                if (downloadTaskStatus.status === DownloadTaskStatus.Status.Success) {
                    progressListener?.onFinish()
                    loadConfigByType(resourceDirectory, coverBean, listener)
                } else if (downloadTaskStatus.status === DownloadTaskStatus.Status.Failed || downloadTaskStatus.status === DownloadTaskStatus.Status.Stopped) {
                    //失败
                    ToastBuilder.make(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                } else if (downloadTaskStatus.status === DownloadTaskStatus.Status.Downloading && downloadTaskStatus.totalSize != 0L) {
                    //进度
                    val downloadProgress = downloadTaskStatus.downloadedSize / downloadTaskStatus.totalSize.toFloat() * 100 / 2 + 50
                    // The font download fills the upper half of the progress range, for example 30
                    // of 60 bytes gives 0.5 × 100 / 2 + 50 = 75.
                    progressListener?.onProgress(downloadProgress)
                }
            }
        })
    }

    fun downloadCoverZip(coverResourceBean: CoverResourceBean, loadConfigListener: LoadConfigListener
                         , progressListener: LoadProgressListener?) {
        // A bean without coverZip returns at once, with no progress or listener callback.
        val coverZip = coverResourceBean.coverZip ?: return

        //1.下载封面包
        //2.判断是否包含字体包，如果包含，则下载字体包，直接走3
        //3.解析封面包
        //4.调用loadConfigByType()
        disposables.add(resourceOnlineManager.getResourceFile(coverZip, "COVER")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // onStart runs for every event that arrives, including progress and failure
                // events, not only once.
                progressListener?.onStart()
                if (it is DownloadSuccessEvent) {
                    val resourceDirectory = it.file
                    // A success event with a null file throws here, and the error goes to
                    // ErrorPrintConsumer.
                    Logger2.debug(tag, "file ${resourceDirectory!!.name}")

                    //下载字体包
                    if (coverResourceBean.font != null) {
                        downloadFont(coverResourceBean, resourceDirectory, loadConfigListener, progressListener)
                    } else {
                        progressListener?.onFinish()
                        loadConfigByType(resourceDirectory, coverResourceBean, loadConfigListener)
                    }
                } else if (it is DownloadProgressEvent) {
                    // The zero check skips progress when the total is unknown. For example, 40 of
                    // 80 bytes reports 25 when a font follows and 50 when none does.
                    if (it.total != 0L) {
                        val downloadProgress = it.downloaded / it.total.toFloat()
                        Logger2.debug(tag, "progress $downloadProgress")
                        if (coverResourceBean.font != null) {
                            progressListener?.onProgress(downloadProgress * 100 / 2)
                        } else {
                            progressListener?.onProgress(downloadProgress * 100)
                        }
                    }

                } else if (it is DownloadFailedEvent) {
                    // A failure shows a toast, and the listener is not called.
                    it.error.printStackTrace()
                    ToastBuilder.make(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                }
            }, ErrorPrintConsumer))
    }

    /**
     * Types other than lottie and web are ignored, and the listener is never called for them.
     */
    private fun loadConfigByType(resourceDirectory: File, coverBean: CoverResourceBean, listener: LoadConfigListener) {
        if (coverBean.type == CoverResourceBean.TYPE_LOTTIE) {
            loadLottieConfig(resourceDirectory, coverBean, listener)
        } else if (coverBean.type == CoverResourceBean.TYPE_WEB) {
            buildWebConfig(resourceDirectory, coverBean, listener)
        }
    }

    fun isCustomDrawType(coverId: String): Boolean {
        return coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_ONELINE
                || coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_TWOLINES

    }

    private fun loadLottieConfig(resourceDirectory: File,
                                 coverBean: CoverResourceBean,
                                 listener: LoadConfigListener) {
        // A package without config.json is treated as broken. removeConfig drops its cache entry,
        // deletes the whole directory and shows a toast.
        val configJson = File(resourceDirectory, "config.json")
        if (!configJson.exists()) {
            //删除本地缓存
            removeConfig(coverBean.id, resourceDirectory)
            return
        }

        // Parsing runs on an io thread. RxJava 2 does not emit null, so a null result from
        // parseConfig reaches ErrorTraceConsumer as an error, and a config that isValid rejects is
        // dropped without any callback.
        disposables.add(Observable.fromCallable<CoverConfig?> { lottieConfigParser.parseConfig(configJson) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it != null && lottieConfigParser.isConfigValid(it, coverBean)) {
                    it.coverPath = resourceDirectory
                    putConfig(coverBean.id!!, it)
                    listener.onConfigLoaded(it)
                }
            }, ErrorTraceConsumer))

    }

    private fun putConfig(id: String, config: CoverConfig) {
        // A later config for the same id replaces the earlier one.
        configCache[id] = config
    }

    fun removeConfig(id: String?, resourceDirectory: File?) {
        // The toast is scheduled on the main thread and kept out of disposables. The cache removal
        // and directory deletion below run at once on the caller's thread.
        Observable.fromCallable(ResourceMissCallable)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer()
                , ErrorReporter.errorConsumer("", 170))

        configCache.remove(id)
        resourceDirectory?.deleteRecursively()
    }

    /**
     * The key is the bean's own id with no alias applied, and the result is null until a config
     * for that id has loaded in this instance.
     */
    fun getCachedConfig(coverId: String): CoverConfig? {
        return configCache[coverId]
    }

    /**
     * Index 0 is the recent category, which categories does not hold, so index n maps to
     * categories[n - 1]. For example, index 3 gives the name at categories[2]. A negative index,
     * an index past the end or a null categories gives null.
     */
    fun getCategoryNameAt(index: Int): String? {
        if (index == 0) {
            //最近
            return AppContext.getContext().getString(R.string.all_recent)
        } else {
            categories?.forEachIndexed { subIndex, coverCategory ->
                if (index - 1 == subIndex) {
                    return coverCategory.categoryName
                }
            }
        }
        return null
    }

    /**
     * The id is aliased first, then every category is scanned in order, and the first category
     * containing a matching bean wins.
     */
    fun findCategoryName(id: String?): String? {
        val aliasId = if (idAliases.containsKey(id)) idAliases[id] else id
        categories?.forEach { coverCategory ->
            coverCategory.list.forEach { coverResourceBean ->
                if (coverResourceBean.id == aliasId) {
                    return coverCategory.categoryName
                }
            }
        }
        return null
    }

    /**
     * The search is linear over all beans in categories, so it finds nothing until categories has
     * loaded. The first match after aliasing is returned.
     */
    fun findCoverResource(coverId: String): CoverResourceBean? {
        val aliasId = if (idAliases.containsKey(coverId)) idAliases[coverId] else coverId
        categories?.forEach { coverCategory ->
            coverCategory.list.forEach { coverResourceBean ->
                if (coverResourceBean.id == aliasId) {
                    return coverResourceBean
                }
            }
        }
        return null
    }
}
