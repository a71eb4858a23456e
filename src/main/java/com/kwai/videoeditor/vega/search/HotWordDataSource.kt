package com.kwai.videoeditor.vega.search

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import io.reactivex.Observable
import unnamed.ResultUtils

/** Loads the hot search words, all in one page. */
class HotWordDataSource : VegaDataSource<HotWord>(mutableMapOf()) {

    override fun getRequestPath(): String = REQUEST_PATH

    override fun parseData(isLoadMore: Boolean): Observable<VegaResult<HotWord>> {
        return TemplateRetrofit.service.getHotWords("no-cache").map {
            val words = it.data ?: emptyList()
            if (ResultUtils.isSuccess(it.result)) {
                VegaResult(words, "no_more", null)
            } else {
                VegaResult(words, "no_more", VegaError(REQUEST_PATH, requestParameter, it.result, "getHotWords error"))
            }
        }
    }

    companion object {
        const val REQUEST_PATH = "/rest/n/kmovie/app/hot/data/getData"
    }
}
