package com.kwai.videoeditor.vega.banner

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import io.reactivex.Observable
import unnamed.ResultUtils

/** Loads the template page's banners, all in one page. */
class BannerDataSource : VegaDataSource<BannerBean>(mutableMapOf()) {

    override fun getRequestPath(): String = REQUEST_PATH

    override fun parseData(isLoadMore: Boolean): Observable<VegaResult<BannerBean>> {
        return TemplateRetrofit.service.getBanners("no-cache").map {
            val banners = it.data ?: emptyList()
            if (ResultUtils.isSuccess(it.result)) {
                VegaResult(banners, "no_more", null)
            } else {
                VegaResult(banners, "no_more", VegaError(REQUEST_PATH, requestParameter, it.result, "getBannerByType error"))
            }
        }
    }

    companion object {
        const val REQUEST_PATH = "rest/n/kmovie/app/banner/common/getBannerByType"
    }
}
