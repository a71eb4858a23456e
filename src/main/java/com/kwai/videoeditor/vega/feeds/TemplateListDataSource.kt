/*
 * Pages through the template list of a single tab using the template service. At construction the
 * tab id is parsed into an Int class id, and the request parameters get a page limit of 20 and the
 * current project version. parseData picks a cursor and sends it with the stored parameters. It
 * then reports the returned ids for exposure and maps the reply to a VegaResult.
 */
package com.kwai.videoeditor.vega.feeds

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import com.kwai.videoeditor.vega.model.TemplateData
import io.reactivex.Observable
import unnamed.ExposureReporter
import unnamed.ResultUtils

class TemplateListDataSource(val tabId: String) : VegaDataSource<TemplateData>(mutableMapOf()) {

    init {
        // toInt throws a NumberFormatException when tabId is not numeric, so construction fails
        // for such a tab.
        requestParameter[PARAMS_CLASS_ID] = tabId.toInt()
        requestParameter[PARAMS_LIMIT] = 20
        requestParameter[PARAMS_K_PROJECT_VERSION] = SparkTemplateVersion.Companion.CURRENT.value
    }

    override fun getRequestPath(): String = REQUEST_PATH

    override fun parseData(refresh: Boolean): Observable<VegaResult<TemplateData>> {
        // When refresh is true the cursor comes from pCursor, and a non-numeric value such as
        // "no_more" becomes 0; when false, paging starts at 0.
        val pcursor = if (refresh) {
            (pCursor as? Number)?.toInt() ?: 0
        } else {
            0
        }
        requestParameter[PARAMS_CURSOR] = pcursor
        return  TemplateRetrofit.service
                .getTemplateInfoList(
                        "no-cache",
                        requestParameter[PARAMS_CLASS_ID] as Int,
                        requestParameter[PARAMS_LIMIT] as Int,
                        pcursor,
                        requestParameter[PARAMS_K_PROJECT_VERSION] as Int)
                .concatMap {
                    val dataList = it.data ?: mutableListOf()
                    // Ids are joined with "|", for example "a|b". The request id is taken from the
                    // first item, or is empty for an empty list, and the cursor reported is the
                    // one held before this reply.
                    ExposureReporter.instance.reportTemplateList(dataList.joinToString("|") { it.id() }, this.tabId, this.pCursor.toString(), dataList.firstOrNull()?.requestId ?: "")
                    Observable.just(
                            if (it.pcursor == "no_more") {
                                VegaResult(dataList, it.pcursor, null)
                            } else if (dataList.isNotEmpty() && ResultUtils.isSuccess(it.result)) {
                                VegaResult(dataList, it.pcursor, null)
                            } else {
                                // On failure the cursor sent with this request is kept and a
                                // VegaError is attached, so the same page can be fetched again.
                                VegaResult(dataList, pcursor,
                                        VegaError(REQUEST_PATH, requestParameter, -1, "getTemplateList error"))
                            }
                    )
                }
    }

    companion object {
        const val PARAMS_CLASS_ID = "classId"
        const val PARAMS_LIMIT = "limit"
        const val PARAMS_CURSOR = "pcursor"
        const val PARAMS_K_PROJECT_VERSION = "kprojectVersion"
        const val REQUEST_PATH = "/rest/n/kmovie/app/template/photo/getTemplateInfoList"
    }
}
