/*
 * Keeps a paged list of items in memory and fills it from the Observable that a subclass returns
 * from parseData. loadData subscribes on the IO scheduler, switches to the main thread, merges
 * each page into dataArray through DedupMapper and stores the cursor in pCursor. It then reports
 * to a weakly held VegaCallback and bumps dataChanged. initData replays the cached list instead of
 * loading when the cache is not empty. The isLoading flag lets only one request run at a time,
 * until that request ends or releaseData is called.
 */
package com.kwai.vega.datasource

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import unnamed.VegaCallback
import unnamed.VegaItem
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

abstract class VegaDataSource<T : VegaItem> {

    /**
     * Shared cache of every loaded item; DedupCallable writes it and queryData hands out this same
     * list, so callers see later changes.
     */
    private val dataArray = ArrayList<T>()
    var requestParameter: MutableMap<String, Any?> = HashMap()
    /**
     * Counter that starts at 0 and goes up by one after each load that reaches onDataLoaded, e.g.
     * 0 becomes 1 after the first page.
     */
    var dataChanged: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = 0
    }

    //  加载状态
    private var isLoading = false

    //游标
    var pCursor: Any = ""

    // 游标下标
    private var currentIndex = 0

    //网络请求的disposable
    private var disposable: Disposable? = null

    abstract fun parseData(
        isLoadMore: Boolean
    ): Observable<VegaResult<T>>

    abstract fun getRequestPath(): String

    constructor(requestParameter: MutableMap<String, Any?>) {
        this.requestParameter = requestParameter
    }

    /**
     * 清除观察者
     */
    private fun releaseDisposable() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposable = null
    }

    /**
     * 判断是否还有更多数据
     */
    fun isNoMoreData(cursor: Any): Boolean {
        // Only the exact string no_more ends paging; any other cursor means more data may follow.
        return cursor == "no_more"
    }

    /**
     * 去除重复数据
     */
    internal fun removeDuplicateData(list: List<T>): List<T> {
        // Keeps the items whose id() matches no cached item, e.g. cached ids 1,2 and incoming ids
        // 2,3 give only 3; repeats inside the incoming list are kept, and each item scans the
        // whole cache.
        return list.filter { item ->
            dataArray.find {
                it.id() == item.id()
            } == null
        }
    }

    open fun onDuplicateDataRemove(
        duplicateData: List<T>,
        result: VegaResult<T>,
        index: Int,
        count: Int
    ) {

    }


    open fun queryIndex(): Int {
        return currentIndex
    }

    open fun updateIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
    }

    fun clearOriginalData() {
        dataArray.clear()
    }

    open fun initData(callbackReference: WeakReference<VegaCallback<T>>) {
        // A non-empty cache is replayed to the callback as a refresh, using the stored cursor and
        // sending no request.
        if (dataArray.isEmpty()) {
            //等于空,发请求
            loadData(false, callbackReference)
        } else {
            callbackReference.get()?.onDataLoaded(false, dataArray, isNoMoreData(pCursor))
        }
    }

    open fun loadData(isLoadMore: Boolean, callbackReference: WeakReference<VegaCallback<T>>) {
        // A second call while a request runs is dropped, so a load-more during a refresh is
        // ignored rather than queued.
        if (isLoading) {
            return
        }
        isLoading = true
        callbackReference.get()?.onLoadStart()
        // This line is reached only when no request is pending, so it drops an ended subscription
        // rather than cancelling live work.
        releaseDisposable()
        // The merge step runs after observeOn, and fromCallable runs on the thread that subscribes
        // to it, so dataArray and pCursor change on the main thread.
        disposable = parseData(isLoadMore)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(DedupMapper(isLoadMore))
            .doOnError {
                isLoading = false
                // An HTTP 504 keeps its code; every other failure, including non-HTTP ones, is
                // reported as -2.
                val errorCode =
                    if (it is HttpException && it.code() == TIME_OUT_CODE) TIME_OUT_CODE else -2
                callbackReference.get()?.onError(
                    VegaError(
                        getRequestPath(),
                        requestParameter,
                        errorCode,
                        it.toString()
                    )
                )
            }.subscribe(
                {
                    isLoading = false
                    val error = it.error
                    // A page can carry its own error; the callback then gets that error code and
                    // no data, even though DedupCallable has already updated the cache and cursor.
                    if (error != null) {
                        callbackReference.get()?.onError(
                            VegaError(
                                getRequestPath(),
                                requestParameter,
                                error.errorCode,
                                it.toString()
                            )
                        )
                    } else {
                        callbackReference.get()?.onDataLoaded(
                            isLoadMore,
                            it.data,
                            isNoMoreData(it.cursor)
                        )
                        dataChanged.value = (dataChanged.value ?: 0) + 1
                    }
                },
                {
                    // Already reported by doOnError above.
                }
            )
    }

    open fun queryData(): List<T> {
        return dataArray
    }

    open fun releaseData() {
        // Disposing stops both callbacks of the pending request, so isLoading must be cleared here
        // or every later loadData call would return at once.
        releaseDisposable()
        isLoading = false
    }

    inner class DedupMapper(private val isLoadMore: Boolean) :
        Function<VegaResult<T>, Observable<VegaResult<T>>> {
        override fun apply(it: VegaResult<T>): Observable<VegaResult<T>> {
            return Observable.fromCallable(DedupCallable(it))
        }

        inner class DedupCallable(private val result: VegaResult<T>) :
            Callable<VegaResult<T>> {
            override fun call(): VegaResult<T> {
                val list = removeDuplicateData(result.data)
                // An empty page leaves the cache untouched and passes on an empty list.
                val finalList = if (result.data.isNullOrEmpty()) {
                    list
                } else {
                    // A load-more appends and returns only the new items; a refresh replaces the
                    // cache with the whole page unfiltered, because the filter was checked against
                    // the old cache.
                    if (isLoadMore) {
                        dataArray.addAll(list)
                        list
                    } else {
                        dataArray.clear()
                        dataArray.addAll(result.data)
                        result.data
                    }
                }
                // The cursor is stored even when the result carries an error.
                pCursor = result.cursor
                return VegaResult(
                    finalList,
                    result.cursor,
                    result.error
                )
            }
        }
    }


    companion object {
        private const val TIME_OUT_CODE = 504
    }
}
