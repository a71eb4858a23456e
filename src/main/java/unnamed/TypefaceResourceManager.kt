/*
 * Loads the online typeface catalog and answers font lookups, path resolution, downloads and a
 * fixed text-color palette. Creating an instance at once starts a background fetch on the IO
 * scheduler and builds the palette. fetchTypefaceList builds a TYPEFACE resource request, gets the
 * response through CacheAwareFetcher and parses it with TypefaceResponseParser, which also
 * rewrites needLoad. On result 1 it prepends the default font to the first category and stores the
 * list in typefaceList. The lookup methods read typefaceList synchronously, so they see an empty
 * list until a fetch has stored one.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.TypefaceCatagoryResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.zone.max.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class TypefaceResourceManager @SuppressLint("CheckResult") constructor() {
    /**
     * Reassigned to a new list on each successful fetch; volatile so that readers on other threads
     * see the latest assignment.
     */
    @Volatile
    private var typefaceList: List<TypefaceCatagoryResourceBean> = arrayListOf()
    /**
     * Holds id-to-path entries added by cacheFontPath; getFontPath checks it before searching the
     * catalog.
     */
    private val fontPathCache = ConcurrentHashMap<String, String>()
    private val resourceManager: ResourceOnlineManager =
        VideoEditorApplication.getInstance().singleInstanceManager.resourceOnlineManager
    private val fontColors = arrayListOf<EntityFontColor>()

    /**
     * TypefaceResponseParser reads and rewrites this during each fetch; while it is true,
     * loadTypefaces fetches and shouldFetch returns true.
     */
    internal var needLoad = true

    init {
        needLoad = true
        // Subscribes from the constructor, so creating an instance starts cache or network work
        // immediately.
        loadTypefaces()
        initFontColors()
    }

    fun initFontColors() {
        // Eight palette entries, resolved to color ints against the application context in this
        // order.
        val colorIds = intArrayOf(
            R.color.font_color_ffffff,
            R.color.font_color_373737,
            R.color.font_color_f5cc23,
            R.color.font_color_ff5848,
            R.color.font_color_6b34d3,
            R.color.font_color_3772ff,
            R.color.font_color_0abf23,
            R.color.font_color_33c0c0
        )
        // Appends to the existing list, so a second call adds the eight colors again.
        colorIds.forEach {
            fontColors.add(EntityFontColor(ContextCompat.getColor(VideoEditorApplication.getContext(), it)))
        }
    }

    @SuppressLint("CheckResult")
    fun loadTypefaces() {
        if (needLoad) {
            // The emitted list is discarded; what matters is that fetchTypefaceList assigns
            // typefaceList inside its map, and failures are only reported and logged.
            fetchTypefaceList()
                .subscribeOn(Schedulers.io())
                .subscribe(EmptyListConsumer, ErrorLogConsumer)
        }
    }

    /**
     * 是否需要读取Typeface数据
     */
    fun shouldFetch(): Boolean {
        // True before the first successful fetch, or while needLoad is still set, for example
        // after the parser found the new response identical to the stored one.
        return typefaceList.isEmpty() || needLoad
    }

    /**
     * 获取Typeface数据
     */
    fun fetchTypefaceList(): Observable<List<TypefaceCatagoryResourceBean>> = synchronized(this) {
        // The lock covers only assembling the Observable; the parse and map steps run later on
        // subscription, outside it.
        val builder = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/font/getFonts")
        builder.type("TYPEFACE")
        val request = builder.build()
        // Every emission with result 1 overwrites typefaceList, so the last successful emission
        // wins.
        CacheAwareFetcher.fetchWithCache(request)
            .map(TypefaceResponseParser(request, this))
            .map { typefaceListBeans ->
                if (typefaceListBeans.result == 1) {
                    val newList = arrayListOf<TypefaceCatagoryResourceBean>()
                    typefaceListBeans.resourceList?.let {
                        newList.addAll(it)
                    }
                    // The default font goes to index 0 of the first category, so [A, B] becomes
                    // [default, A, B]; the cast requires that list to be a non-null ArrayList.
                    if (newList.isNotEmpty()) {
                        getDefaultFonts().forEach {
                            (newList.first().list as ArrayList<FontResourceBean>).add(0, it)
                        }
                    }
                    typefaceList = newList
                    newList
                } else {
                    arrayListOf()
                }
            }
    }

    /** The typeface list once: the server's answer when it gives one, else the cached one. */
    fun getTypefaceResources(): Observable<List<TypefaceCatagoryResourceBean>> = fetchTypefaceList().takeLast(1)

    /**
     * 获取Font列表（由Typeface列表扁平化而来）
     */
    fun fetchFontList(): Observable<List<FontResourceBean>> {
        // Each subscription runs a new fetch, which also refreshes typefaceList when it succeeds.
        return fetchTypefaceList()
            .map(FontListFlattener)
    }

    /**
     * 获取当前已加载的所有字体（由Typeface列表扁平化而来）
     */
    fun getAllFonts(): List<FontResourceBean> {
        // Does the same flattening as FontListFlattener, but over the stored list and without
        // fetching.
        val fontList = arrayListOf<FontResourceBean>()
        typefaceList.forEach { typeface ->
            typeface.list?.let { fontList.addAll(it) }
        }
        return fontList
    }

    /**
     * 根据id获取字体对应的文件地址
     */
    fun getFontPath(id: String?): String? {
        if (id == null) {
            // A null id gives an empty string, whereas an unknown id or a font without file info
            // gives null.
            return ""
        }

        // The cache is keyed by the raw id; legacy mapping happens only inside findFontById.
        if (fontPathCache[id] != null) {
            return fontPathCache[id]
        }

        val fontResource = findFontById(id)
        return fontResource?.let {
            val resFileInfo = fontResource.fontResInfo
                ?: return null
            // The resolved path is not written back to fontPathCache.
            resourceManager.getResFilePath(resFileInfo)
        }
    }

    fun getFontName(id: String?): String? {
        if (id == null || id.isEmpty()) {
            return ""
        }
        
        // Legacy ids are translated first; for example, "14" is matched as "4600".
        val mappedId = mapLegacyId(id)
        for (typeface in typefaceList) {
            // The first match in category order wins.
            val font = typeface.list?.firstOrNull { it.id == mappedId }
            if (font != null) {
                return font.name
            }
        }
        return null
    }

    fun cacheFontPath(id: String, path: String) {
        fontPathCache[id] = path
    }

    fun findFontById(id: String?): FontResourceBean? {
        if (id == null || id.isEmpty()) {
            return null
        }
        
        // Returns the first match in category order; the default font with id "-1" is found only
        // after a successful fetch has prepended it.
        val mappedId = mapLegacyId(id)
        for (typeface in typefaceList) {
            val font = typeface.list?.firstOrNull { it.id == mappedId }
            if (font != null) {
                return font
            }
        }
        return null
    }

    fun getTypefaceObservable(): Observable<List<TypefaceCatagoryResourceBean>> {
        // Uses the stored list only when it is non-empty and needLoad is false; otherwise it
        // starts a new fetch.
        return if (shouldFetch()) fetchTypefaceList() else Observable.just(typefaceList)
    }

    fun getFontPaths(ids: List<String>): Map<String, String> {
        val result = HashMap<String, String>()
        // Ids that cannot be resolved map to an empty string, and duplicate ids collapse into one
        // entry.
        ids.forEach { id ->
            result[id] = getFontPath(id) ?: ""
        }
        return result
    }

    fun resolveFontPath(fontPath: String?): String {
        // Checks the font directory, then the legacy font directory; it falls back to the default
        // font's local path when fontPath is null or empty or when neither file exists.
        if (TextUtils.isEmpty(fontPath)) {
            return getFontFilePath(getDefaultFonts()[0])
        }
        val fontFile = MediaFileUtils.joinPath(EditorResManager.getFontDir(), fontPath)
        if (MediaFileUtils.isFileExist(fontFile)) {
            return fontFile
        }
        val oldFontFile = MediaFileUtils.joinPath(EditorResManager.getLegacyFontDir(), fontPath)
        return if (MediaFileUtils.isFileExist(oldFontFile)) {
            oldFontFile
        } else {
            getFontFilePath(getDefaultFonts()[0])
        }
    }

    fun getFontColors(): ArrayList<EntityFontColor> {
        // Returns the internal list itself, so changes made by a caller alter the palette.
        return fontColors
    }
    
    fun findFontByIdOrName(idOrName: String?): FontResourceBean? {
        // Matches id or name exactly, with no legacy mapping; a null argument matches only a font
        // whose id or name is null.
        for (typeface in typefaceList) {
            typeface.list?.forEach { font ->
                if (font.id == idOrName || font.name == idOrName) {
                    return font
                }
            }
        }
        return null
    }
    
    // 获取字体文件路径
    fun getFontFilePath(font: FontResourceBean?): String {
        // A null font, or one without fontResInfo, falls back to the default font's file info,
        // which getDefaultFonts always sets.
        val resInfo = font?.fontResInfo ?: getDefaultFonts()[0].fontResInfo!!
        return getLocalPath(resInfo)
    }
    
    // 下载字体方法
    fun downloadFont(fontResourceBean: FontResourceBean, onDownloadFinish: (String?) -> Unit) {
        // When the font has no fontResInfo, nothing starts and onDownloadFinish is never called.
        fontResourceBean.fontResInfo?.let { resFileInfo ->
            downloadResFile(resFileInfo, onDownloadFinish)
        }
    }
    
    // 下载资源文件
    fun downloadResFile(resBean: ResFileInfo, onDownloadFinish: (String?) -> Unit) {
        val downloadBuilder = DownloadTask2.DownloadTaskBuilder()
        // A missing ext, hash or url is replaced with an empty string.
        downloadBuilder.setExt(resBean.ext ?: "")
        downloadBuilder.setHash(resBean.hash ?: "")
        downloadBuilder.setUri(Uri.parse(resBean.url ?: ""))
        
        TaskManager.instance.startDownload(VideoEditorApplication.getContext(), downloadBuilder.build(), object : DownloadTaskListener {
            override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                // Success reports the local path; Failed and Stopped log the reason and report
                // null; Downloading and every other status are ignored.
                when(downloadTaskStatus.status) {
                    DownloadTaskStatus.Status.Success -> {
                        onDownloadFinish(getLocalPath(resBean))
                    }
                    DownloadTaskStatus.Status.Failed, DownloadTaskStatus.Status.Stopped -> {
                        Logger2.error("TypefaceResourceManager", "download typeface failed & msg is ${downloadTaskStatus.failedReason}")
                        onDownloadFinish(null)
                    }
                    DownloadTaskStatus.Status.Downloading -> {
                    }
                    else -> {
                    }
                }
            }
        })
    }
    
    // 获取本地文件路径
    fun getLocalPath(resFileInfo: ResFileInfo): String {
        return resourceManager.getResFilePath(resFileInfo)
    }
    
    // 检查字体是否已准备好
    fun isFontReady(fontResourceBean: FontResourceBean): Boolean {
        // The default font id "-1" counts as ready without any file check; other fonts need
        // fontResInfo and a downloaded file.
        if (fontResourceBean.id == "-1") {
            return true
        }
        val resFileInfo = fontResourceBean.fontResInfo ?: return false
        return resourceManager.isResFileDownloaded(resFileInfo)
    }
    
    // 取消所有下载
    fun cancelAllDownloads() {
        TaskManager.instance.cancelAll()
    }

    companion object {
        /**
         * 获取默认字体列表
         */
        fun getDefaultFonts(): List<FontResourceBean> {
            // Each call builds a new single-entry list holding a fresh font with id "-1".
            val defaultFontRes = ResFileInfo(
                hash = "d958ebf14d4b876e4dd6e08cf9344073",
                url = "https://static.cdn.example/udata/pkg/fonts/d958ebf14d4b876e4dd6e08cf9344073.ttc",
                ext = ".ttc"
            )
            val font = FontResourceBean("-1", "default_typeface", "", defaultFontRes)
            return listOf(font)
        }

        /**
         * 旧字体id映射为新id，未知id原样返回
         */
        fun mapLegacyId(oldId: String): String {
            // Only ids "14" through "30" have mappings; every other id is returned unchanged.
            return when (oldId) {
                "14" -> "4600"
                "15" -> "4578"
                "16" -> "4678"
                "17" -> "4577"
                "18" -> "4580"
                "19" -> "4599"
                "20" -> "4579"
                "21" -> "4679"
                "22" -> "4585"
                "23" -> "4586"
                "24" -> "4584"
                "25" -> "4587"
                "26" -> "4588"
                "27" -> "4575"
                "28" -> "4597"
                "29" -> "4573"
                "30" -> "4574"
                else -> oldId
            }
        }
    }

}
