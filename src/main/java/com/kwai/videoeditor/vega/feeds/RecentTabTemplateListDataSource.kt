/*
 * Loads the next page of recently used templates in two steps: a page of ids is read from the
 * local database helper, then the template service is asked for those templates' details. The ids
 * are stored comma-joined in requestParameter before the request is built, and the request reads
 * them back from there. On a non-empty successful reply, the result carries the database page's
 * cursor. Otherwise it keeps the current cursor and adds a VegaError.
 */
package com.kwai.videoeditor.vega.feeds

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import com.kwai.videoeditor.vega.model.TemplateData
import io.reactivex.Observable
import unnamed.ResultUtils

class RecentTabTemplateListDataSource : VegaDataSource<TemplateData>(mutableMapOf()) {

    init {
        // The ids entry starts empty and is overwritten on every parseData call before the request
        // uses it.
        requestParameter[PARMS_IDS] = ""
        // The current template project version goes out with every request.
        requestParameter[PARAMS_K_PROJECT_VERSION] = SparkTemplateVersion.Companion.CURRENT.value
    }

    override fun getRequestPath(): String {
        return REQUEST_PATH
    }

    override fun parseData(refresh: Boolean): Observable<VegaResult<TemplateData>> {
        // When refresh is true the database offset comes from pCursor, and a non-numeric cursor
        // falls back to 0; when false, reading starts at offset 0.
        val pageResult = MvDatabaseOpenHelper.helper.queryPage(if (refresh) {
            (pCursor as? Number)?.toInt() ?: 0
        } else {
            0
        })
        // For example, ids 3 and 7 become "3,7", and an empty page becomes "".
        requestParameter[PARMS_IDS] = pageResult.ids.joinToString(",")
        return TemplateRetrofit.service
                .getRecentTemplateInfo(
                        requestParameter[PARMS_IDS] as String,
                        requestParameter[PARAMS_K_PROJECT_VERSION] as Int
                )
                .concatMap {
                    val dataList = it.data ?: mutableListOf()
                    Observable.just(
                            if (dataList.isNotEmpty() && ResultUtils.isSuccess(it.result)) {
                                // Only here does the cursor advance, to the one the database page
                                // returned.
                                VegaResult(dataList, pageResult.pCursor, null)
                            } else {
                                // The unchanged cursor together with the error means the same page
                                // is requested again next time.
                                VegaResult(dataList, pCursor,
                                        VegaError(REQUEST_PATH, requestParameter, -1, "getRecentTemplateList error"))
                            }
                    )
                }
    }

    companion object {
        const val PARMS_IDS = "ids"
        const val PARAMS_K_PROJECT_VERSION = "kprojectVersion"
        const val REQUEST_PATH = "/rest/n/kmovie/app/template/photo/getRecentTemplateInfo"
    }
}
