/*
 * Builds and runs the mask picker list in a pick panel. loadMasks fetches the online mask catalog,
 * turns it into one group through MaskResourceParser and MaskPickItemMapper, and zips it with five
 * built-in masks. It then hands the result to the panel on the main thread. The helper's own items
 * list backs that group, so selectMask and the adapter see the same order, local masks first.
 * Clicks pass through shouldInterceptClick, and accepted selections reach the MaskSelectListener.
 */
package com.kwai.videoeditor.widget.customView.listhelper

import android.app.Activity
import android.widget.Toast
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import io.reactivex.Observable
import unnamed.AndroidSchedulers
import unnamed.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import unnamed.CacheAwareFetcher
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ExceptionReporter
import unnamed.ItemClickListener
import unnamed.Logger
import unnamed.NetworkUtils
import unnamed.PickItemType
import unnamed.PickPanelAdapter
import unnamed.RequestParams
import unnamed.ResourceItem
import unnamed.ToastHelper
import unnamed.ToastUtils
import unnamed.VideoEditorApplication

class MaskListHelper(private var panel: CommonPickPanel<EffectItem, EffectGroup, PickItemType>?,
                     private val activity: Activity,
                     private var selectedId: Int,
                     private var listener: MaskSelectListener?) : ItemClickListener<EffectItem> {
    /**
     * Gson target for the whole response: a result code plus the list of online mask entries.
     */
    data class MaskResourceResultJsonBean(var result: Int?, var data: ArrayList<MaskResourceBean>?): Serializable
    /**
     * One online mask entry; maskResInfo becomes the item's coverZip and decides whether it can be
     * used offline.
     */
    data class MaskResourceBean(var name: String?, val id: String?, val type: Int?, var coverPic: String?, val maskResInfo: ResFileInfo?): Serializable

    class MaskAdapterListBean(var type: Int) : EffectItem()

    companion object

    private val resourceManager: ResourceOnlineManager = VideoEditorApplication.getInstance().singleInstanceManager.resourceManager
    private var subscription: Disposable? = null
    /**
     * Single-select adapter that reports clicks and selections back to this helper.
     */
    internal val adapter = PickPanelAdapter(this, singleSelect = true)
    /**
     * Shared list: it is cleared and refilled on each load and also becomes the panel group's item
     * list.
     */
    internal val items = mutableListOf<EffectItem>()

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below the fields that
     * loadMasks reads.
     */
    init {
        loadMasks(selectedId)
    }

    fun loadMasks(id: Int) {
        // Set before buildLocalMasks runs, so the built-in items are marked against the new id.
        selectedId = id
        val builder = RequestParams.Builder("/rest/n/snapcut/app/mask/getMask")
        builder.add("MASK")
        val params = builder.build()

        // Each source emits one value, so zip emits once. takeLast(1) keeps only the last response
        // the fetcher delivers, for example the network reply after a cached one.
        subscription = Observable.zip(
                CacheAwareFetcher.fetchWithCache(params)
                        .takeLast(1)
                        .map(MaskResourceParser)
                        .map(MaskPickItemMapper(id)),
                buildLocalMasks(),
                object : BiFunction<ArrayList<EffectGroup>, ArrayList<EffectItem>, ArrayList<EffectGroup>> {
                    override fun apply(catalogs: ArrayList<EffectGroup>,
                                       localList: ArrayList<EffectItem>): ArrayList<EffectGroup> {
                        // Local masks come first, followed by the online ones
                        items.clear()
                        items.addAll(localList)
                        // catalogs[0] always exists because MaskPickItemMapper always adds exactly
                        // one group.
                        items.addAll(catalogs[0].items.orEmpty())
                        catalogs[0].items = items
                        return catalogs
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ catalogs ->
                    panel?.let { panel ->
                        panel.setPageData(catalogs, adapter)

                        // Posted so the scroll runs after the panel has handled the new page data.
                        // For example, id 3 matches the circle item at index 3.
                        panel.post {
                            val index = catalogs[0].items!!.indexOfFirst {
                                it.id == id.toString()
                            }
                            if (index >= 0) {
                                adapter.scrollToItem(0, index)
                            }
                        }

                    }
                }, { error ->
                    ExceptionReporter.report("", 114, error)
                    Logger.log("MaskListHelper", "load mask list fail due to ${error.message}")
                    ToastUtils.show(activity, activity.getString(R.string.network_failed_toast))
                })
    }

    fun selectMask(id: Int) {
        // Every item is a MaskAdapterListBean here, because the built-in and mapped items are both
        // built as that type.
        items.forEachIndexed { index, itemBean ->
            if ((itemBean as MaskAdapterListBean).id == id.toString()) {
                panel?.post(MaskScrollRunnable(index, this, id))
            }
        }
        // Queued after any scroll posts, so selection is applied once those have been handed to
        // the panel.
        panel?.post { adapter.setSelectedIds(arrayListOf(id)) }
    }

    private fun buildLocalMasks(): Observable<ArrayList<EffectItem>> {
        val items = arrayListOf<EffectItem>()
        items.add(MaskAdapterListBean(type = 3).apply {
            name = activity.getString(R.string.transfer_none)
            iconUrl = R.drawable.mask_clear.toString()
            // Ids are strings, compared with selectedId.toString(). A selectedId of 0 marks this
            // entry as selected.
            id = "0"
            type = MaskType.NONE.value
            isSelected = id == selectedId.toString()
        })
        items.add(MaskAdapterListBean(type = 3).apply {
            name = activity.getString(R.string.mask_line)
            iconUrl = R.drawable.mask_line.toString()
            id = "1"
            type = MaskType.LINE.value
            isSelected = id == selectedId.toString()
        })
        items.add(MaskAdapterListBean(type = 3).apply {
            name = activity.getString(R.string.mask_parallel)
            iconUrl = R.drawable.mask_parallel.toString()
            id = "2"
            type = MaskType.PARALLEL.value
            isSelected = id == selectedId.toString()
        })
        items.add(MaskAdapterListBean(type = 3).apply {
            name = activity.getString(R.string.mask_circle)
            iconUrl = R.drawable.mask_circle.toString()
            id = "3"
            type = MaskType.CIRCLE.value
            isSelected = id == selectedId.toString()
        })
        items.add(MaskAdapterListBean(type = 3).apply {
            name = activity.getString(R.string.mask_rectangle)
            iconUrl = R.drawable.mask_rectangle.toString()
            id = "4"
            type =MaskType.RECTANGLE.value
            isSelected = id == selectedId.toString()
        })
        return Observable.just(items)
    }

    /**
     * Stops a pending load, so its callbacks no longer touch the panel or the activity.
     */
    fun dispose() {
        subscription?.dispose()
    }

    override fun shouldInterceptClick(holder: CommonRecycleViewHolder<EffectItem>): Boolean {
        // When connected, no click is blocked.
        return if (NetworkUtils.isNetworkConnected(activity)) {
            false
        } else if (holder.item !is MaskAdapterListBean) {
            false
        } else {
            // Offline and the mask resource is not available locally
            val localRes = (holder.item as MaskAdapterListBean).coverZip
            // Items without a resource, or whose resource the manager reports as available, pass
            // through. Otherwise the click is consumed and a toast is shown.
            if (localRes == null || resourceManager.isAvailable(localRes)) {
                false
            } else {
                ToastHelper.make(VideoEditorApplication.getContext(), activity.getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                true
            }
        }
    }

    override fun onBindHolder(dataPos: Int, holder: CommonRecycleViewHolder<EffectItem>) {
    }

    interface MaskSelectListener {
        fun onSelected(bean: MaskAdapterListBean)
    }

    /**
     * The cast holds because the panel only holds items from this helper's items list.
     */
    override fun onItemSelected(groupId: Int, itemPos: Int, item: ResourceItem) {
        val bean = item as MaskAdapterListBean
        listener?.onSelected(bean)
    }
}
