/*
 * Loads collections for VegaDataSource by fetching the entry through TemplateRetrofit, dropping
 * collections with fewer than three cover URLs, and wrapping the rest in a VegaResult. The
 * filtered list is returned whether or not the result code counts as success. Only on failure is a
 * VegaError attached, carrying REQUEST_PATH, requestParameter and the code.
 */
package com.kwai.videoeditor.vega.collection

import com.kwai.vega.datasource.VegaDataSource
import com.kwai.vega.datasource.VegaError
import com.kwai.vega.datasource.VegaResult
import com.kwai.videoeditor.vega.manager.TemplateRetrofit
import java.util.ArrayList
import unnamed.Observable
import unnamed.ResponseUtils

class CollectionDataSource: VegaDataSource<CollectionBean>(mutableMapOf()) {

  companion object {
    const val REQUEST_PATH = "/rest/n/kmovie/app/collection/template/get"
  }

  // 过滤封面不足三张的合集
  private fun filterAbnormalData(list: List<CollectionBean>): List<CollectionBean> {
    val filterList = mutableListOf<CollectionBean>()
    // A null or empty input gives an empty list. The three-cover rule matches the adapter, which
    // reads coverUrls[0] to [2].
    if (list.isNullOrEmpty().not()) {
      list.forEach {
        if (it.coverUrls.size >= 3) {
          filterList.add(it)
        }
      }
    }
    return filterList
  }

  override fun getRequestPath(): String {
    return REQUEST_PATH
  }

  override fun parseData(isRefresh: Boolean): Observable<VegaResult<CollectionBean>> {
      return TemplateRetrofit.templateService.getCollectionEntry("no-cache")
          .concatMap { t: CollectionDataResult ->
            val data = filterAbnormalData(t.data ?: ArrayList())
            if (ResponseUtils.isSuccess(t.result).not()) {
              return@concatMap Observable.just(
                  VegaResult(data, "no_more",
                      VegaError(REQUEST_PATH, requestParameter, t.result, "getCollectionEntry error"))
              )
            }
            // Both branches pass the same "no_more" value.
            Observable.just(VegaResult(data, "no_more", null))
          }
  }
}
