package com.kwai.videoeditor.vega.tab

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import io.reactivex.Observable
import unnamed.ResultUtils

/** Loads the template tabs, all in one page. */
class TabListDataSource : VegaDataSource<TabBean>(mutableMapOf()) {

    override fun getRequestPath(): String = REQUEST_PATH

    override fun parseData(isLoadMore: Boolean): Observable<VegaResult<TabBean>> {
        return TemplateRetrofit.service.getTemplateTypeList("no-cache").map {
            val tabs = it.data ?: emptyList()
            if (ResultUtils.isSuccess(it.result) && tabs.isNotEmpty()) {
                VegaResult(tabs, "no_more", null)
            } else {
                VegaResult(tabs, "no_more", VegaError(REQUEST_PATH, requestParameter, it.result, "getTemplateTypeList error"))
            }
        }
    }

    companion object {
        const val REQUEST_PATH = "/rest/n/kmovie/app/template/photo/getTemplateTypeList"
    }
}
