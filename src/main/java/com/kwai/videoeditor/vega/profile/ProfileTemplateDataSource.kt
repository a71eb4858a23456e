/*
 * Loads paged template lists for one profile tab and turns each server response into a VegaResult.
 * The init block puts uid, count (20) and device id into the shared requestParameter map. Before
 * each request, parseData adds pcursor, then reads all four values back with casts, so these keys
 * must keep their types. Guide tabs call guidePostList and convert GuideData into TemplateData;
 * other tabs call userTemplatePosts. Both paths end in parseResult, which decides the error and
 * clears earlier data on a successful first-page load.
 */
package com.kwai.videoeditor.vega.profile

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.vega.model.TemplateBean
import com.kwai.videoeditor.vega.model.TemplateData
import com.kwai.videoeditor.vega.model.User
import com.kwai.videoeditor.vega.profile.model.GuideData
import com.kwai.videoeditor.vega.profile.model.VideoInfoBean
import unnamed.AndroidUtil
import unnamed.Observable
import unnamed.ProfileApiService
import unnamed.RetrofitService
import unnamed.TemplateTabManager

class ProfileTemplateDataSource(
    private val tabId: String,
    userId: String
) :
    VegaDataSource<TemplateData>(LinkedHashMap()) {

    /**
     * parseData reads these values back with "as Int" and "as String" casts, so changing their
     * types would make those casts throw.
     */
    init {
        requestParameter["uid"] = userId
        requestParameter["count"] = 20
        requestParameter["did"] = AndroidUtil.getDeviceId()
    }

    /**
     * The same path is used for the request URL and is recorded in any VegaError built in
     * parseResult.
     */
    override fun getRequestPath(): String {
        return TemplateTabManager.getSource(tabId)
    }

    override fun onDuplicateDataRemove(
        duplicateData: List<TemplateData>,
        result: VegaResult<TemplateData>,
        from: Int,
        to: Int
    ) {
    }

    override fun parseData(isLoadMore: Boolean): Observable<VegaResult<TemplateData>> {
        // Copied into a local val so that the "is" checks below can smart-cast it.
        val pCursor = pCursor
        // The cursor may be a number or a numeric string; anything else counts as 0
        val pcursorNumber = when (pCursor) {
            is Number -> pCursor.toLong()
            is String -> pCursor.toLongOrNull() ?: 0L
            else -> 0L
        }
        // A fresh load always starts at 0, whatever cursor is stored. For example, a stored "40"
        // gives 40 on load-more and 0 on refresh. It is stored as Long to match the "as Long" cast
        // below.
        requestParameter["pcursor"] = if (isLoadMore) pcursorNumber else 0L

        // Guide tabs use a different endpoint and response type, so their posts need converting
        // before parseResult.
        if (TemplateTabManager.isGuideTab(tabId)) {
            return RetrofitService.getRetrofit().create(ProfileApiService::class.java).guidePostList(
                getRequestPath(),
                "no-cache",
                requestParameter["count"] as Int,
                requestParameter["pcursor"] as Long,
                requestParameter["did"] as String,
                requestParameter["uid"] as String
            ).concatMap {
                // Success means result == 1, and the response's pcursor is passed on as the next
                // cursor.
                parseResult(
                    guideData2TemplateData(it!!.data),
                    it.pcursor, isLoadMore, it.result == 1
                )
            }
        } else {
            return RetrofitService.getRetrofit().create(ProfileApiService::class.java).userTemplatePosts(
                getRequestPath(),
                "no-cache",
                requestParameter["count"] as Int,
                requestParameter["pcursor"] as Long,
                requestParameter["did"] as String,
                requestParameter["uid"] as String
            ).concatMap {
                // A null data list becomes empty, which parseResult reports as an error unless the
                // cursor is "no_more".
                parseResult(
                    it!!.data ?: ArrayList<TemplateData>(),
                    it.pcursor, isLoadMore, it.result == 1
                )
            }
        }
    }

    private fun parseResult(
        data: List<TemplateData>,
        pCursor: Any?,
        isLoadMore: Boolean,
        success: Boolean
    ): Observable<VegaResult<TemplateData>> {
        // An empty page is an error unless the cursor marks the end of the list
        val error =
            if (data.isEmpty() && pCursor != "no_more")
                // The error code is -1, and the current parameters, including pcursor, are kept
                // with the error.
                VegaError(getRequestPath(), requestParameter, -1, "network error")
            else
                null

        // A null cursor is stored as an empty string.
        val result = VegaResult(data, pCursor ?: "", error)

        // Only a successful first-page load clears the earlier data, so a failed refresh keeps
        // what was already loaded.
        if (!isLoadMore && success) {
            clearOriginalData()
        }

        return Observable.just(result)
    }

    /**
     * A null list gives an empty result. For each post, only the first video supplies the cover
     * and size, and it is cast to VideoInfoBean.
     */
    private fun guideData2TemplateData(guideData: List<GuideData>?): List<TemplateData> {
        val list = mutableListOf<TemplateData>()

        guideData?.forEach {
            list.add(
                TemplateData(
                    id = it.postId,
                    user = User(
                        userId = it.author.userId,
                        nickName = it.author.nickName,
                        ksUserId = it.author.userCode,
                        iconUrlList = listOf(it.author.iconUrl)
                    ),
                    templateBean = TemplateBean(
                        coverUrl = (it.videos[0] as VideoInfoBean).videoInfo.coverPicUrl,
                        width = (it.videos[0] as VideoInfoBean).videoInfo.width,
                        height = (it.videos[0] as VideoInfoBean).videoInfo.height
                    ),
                    likeStatus = it.isLike,
                    likeCount = it.likeCount,
                    name = it.content
                )
            )
        }

        return list
    }
}
