/*
 * Tracks which effect items are selected across several category adapters, keyed by (categoryId,
 * adapter position), and fetches an item's resource when it is clicked. onItemClick filters the
 * click (unbound holder, host interception, lock, deselect, no toggle), clears earlier selections,
 * records the new key in lastSelectedKey and then calls downloadAndNotify, which drives the
 * holder's progress and calls the listener's onResourceReady. Adapters must be registered through
 * registerAdapter before deselectGroup, setItemSelected or batchUpdateSelectStatus can refresh
 * their rows. Subscriptions are collected in disposables, which clearAll clears along with the
 * selection map and the adapters.
 */
package unnamed

import android.annotation.SuppressLint
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleAdapter
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import java.util.concurrent.ConcurrentHashMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Material selection controller.
 *
 * Responsibilities:
 * - Track selected items per category group
 * - Download material when selected
 * - Handle single/multi-select toggling
 * - Provide callbacks back to the host listener
 */
class MaterialPickListener(
    val listener: ItemClickListener<EffectItem>?,
    private val singleSelect: Boolean,
    private val allowToggle: Boolean,
    private val clickToDeselect: Boolean,
    // 下载
    private val downloader: MaterialDownloader
) : OnItemClickListener2<EffectItem> {

    // 控制开关
    var locked = false
    /**
     * Another picker whose deselectGroup runs with the same category before this picker selects a
     * new item.
     */
    var chainedListener: MaterialPickListener? = null

    // 选中某个分类下的素材，中间状态也包括
    private val selectedItems = ConcurrentHashMap<Pair<Int, Int>, EffectItem>()

    // categoryId => AdapterInstance
    private val recycleAdapters = HashMap<Int, CommonRecycleAdapter<EffectItem>>()

    // 当前点击时候选中的素材，特殊处理
    private var lastSelectedKey: Pair<Int, Int> = Pair(-1, -1)

    /**
     * Holds the download and batch-update subscriptions; clearing it in clearAll disposes them.
     */
    private val disposables = CompositeDisposable()
    private var isFirstAdapter = true
    /**
     * Shown as a toast when a click arrives while locked is true.
     */
    private var warningText: String = ""

    /**
     * With singleSelect, only entries in categoryId are removed; otherwise every entry in every
     * category is removed. Each removed item gets isSelected = false and is pushed back to its
     * adapter if one is registered; entries without an adapter are still dropped.
     */
    fun deselectGroup(categoryId: Int) {
        // Removal goes through the iterator so entries can be dropped while the map is being
        // walked.
        val it = selectedItems.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val key: Pair<Int, Int> = entry.key
            if (key.first != categoryId && singleSelect) {
                continue
            }
            val position = key.second
            val adapter = recycleAdapters[key.first]
            if (adapter != null) {
                val materialEffectItems = entry.value
                materialEffectItems.isSelected = false
                adapter.replaceItem(position, materialEffectItems)
            }
            it.remove()
        }
    }

    /**
     * Get currently selected item if not null
     */
    fun getCurrentSelection(): Triple<Int, Int, EffectItem>? {
        // A -1 in either part means no click has selected anything yet. The method also returns
        // null when the last clicked key was later removed, for example by deselectGroup.
        return if (lastSelectedKey.first == -1 || lastSelectedKey.second == -1) {
            null
        } else {
            selectedItems[lastSelectedKey]?.let {
                Triple(
                    lastSelectedKey.first,
                    lastSelectedKey.second,
                    it
                )
            }
        }
    }

    /**
     * Gets all selected items
     */
    fun getSelectedItems(): List<EffectItem> {
        return selectedItems.values.toList()
    }

    /**
     * Distinct categories holding at least one selection; the set is empty when nothing is
     * selected.
     */
    override fun getGroupIds(): Set<Int> {
        return selectedItems.map {
            it.key.first
        }.toSet()
    }

    /**
     * 更新 UI 选择状态
     *
     * @param selectId (categoryId)
     */
    fun updateGroupSelection(selectId: Int) {
        // Only the adapter registered under selectId gets selectMode true; every other registered
        // adapter is set to false.
        for ((key, value) in recycleAdapters) {
            value.selectMode = key == selectId
        }
    }

    private fun asSelectableHolder(holder: CommonRecycleViewHolder<*>): ProgressHolder<EffectItem>? {
        return if (holder is ProgressHolder<*>) {
            holder as ProgressHolder<EffectItem>?
        } else {
            null
        }
    }

    private fun toPercent(it: DownloadTaskStatus): Float {
        // Example: 512 of 2048 bytes gives 25.0. A zero total gives 0 instead of dividing by zero.
        return if (it.totalSize == 0L) 0f else (it.downloadedSize / it.totalSize.toFloat() * 100)
    }

    private fun isSelectedPosition(categoryId: Int, itemIndex: Int): Boolean {
        // Pair compares by value, so a download result counts only while its item is still the
        // last clicked one.
        return lastSelectedKey == Pair(categoryId, itemIndex)
    }

    fun findSelectedPosition(categoryId: Int): Int? {
        // Returns the position of one selected entry in the category, or null if there is none.
        // With several entries in a category, the one returned depends on map iteration order.
        return selectedItems.keys().toList().firstOrNull {
            it.first == categoryId
        }?.second
    }

    override fun registerAdapter(categoryId: Int, adapter: CommonRecycleAdapter<EffectItem>) {
        // A second registration for the same category replaces the earlier adapter.
        recycleAdapters[categoryId] = adapter

        if (isFirstAdapter) {
            isFirstAdapter = false
        }
    }

    /**
     * Clears all states and internal data
     */
    fun clearAll() {
        try {
            // The log call in finally runs even if one of these steps throws; the exception still
            // propagates.
            TaskManager.cancelAll()
            disposables.clear()
            selectedItems.clear()
            // Each registered adapter is emptied before the map is cleared, so adapters must be
            // registered again after this call.
            recycleAdapters.forEach { (_, adapter) ->
                adapter.clearItems()
            }
            recycleAdapters.clear()
        } finally {
            Logger.info(TAG, "clearAllDownloadTask ")
        }
    }

    /**
     * Select Items With Pipelined Flow : Batch Update Select Status With Id.
     *
     * @param favIds ids of the items to mark as selected
     */
    @SuppressLint("CheckResult")
    fun batchUpdateSelectStatus(favIds: List<Int>) {
        // The emitter body runs on the subscribeOn scheduler, so isSelected and selectedItems
        // change on the main thread. Only the adapter refreshes are delivered through
        // observeOn.
        disposables.add(Observable.create<Pair<CommonRecycleAdapter<EffectItem>, Pair<Int, EffectItem>>> { emitter ->
            recycleAdapters.forEach {
                val categoryId = it.key
                val adapter = it.value
                adapter.itemList.forEachIndexed { index, any ->
                    val param = any
                    // Item ids are strings. An id that is null or not an integer becomes null,
                    // never matches favIds, and so leaves the item unselected.
                    val isFav = favIds.contains(param.id?.toIntOrNull())
                    // Only items whose state changes are emitted. Example: with favIds [3], an
                    // unselected item with id "3" is flipped to selected, stored in selectedItems
                    // and emitted once for a row refresh.
                    if (param.isSelected != isFav) {
                        param.isSelected = isFav
                        updateSelection(categoryId, index, isFav, param)
                        emitter.onNext(Pair(adapter, Pair(index, param)))
                    }
                }
            }
            emitter.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(BatchSelectConsumer, BatchErrorConsumer))
    }

    private fun updateSelection(
        categoryId: Int,
        itemIndex: Int,
        isSelected: Boolean,
        param: EffectItem
    ) {
        val pair = Pair(categoryId, itemIndex)
        // Removing an absent key does nothing; selecting overwrites any item already stored at
        // that position.
        if (!isSelected) {
            if (selectedItems.containsKey(pair)) {
                selectedItems.remove(pair)
            }
        } else {
            selectedItems[pair] = param
        }
    }

    override fun addSelectedItem(categoryId: Int, itemIndex: Int, model: EffectItem) {
        val pair = Pair(categoryId, itemIndex)
        // An existing entry is kept. This neither changes lastSelectedKey nor refreshes the
        // adapter.
        if (!selectedItems.containsKey(pair)) {
            selectedItems[pair] = model
        }
    }

    fun setItemSelected(categoryId: Int, itemIndex: Int, model: EffectItem) {
        val pair = Pair(categoryId, itemIndex)
        // Only a newly selected item becomes lastSelectedKey. Deselecting leaves lastSelectedKey
        // as it is, so getCurrentSelection returns null if that key was the one removed. The
        // adapter row is refreshed in every case, even when nothing changed.
        if (model.hasSelected() && !selectedItems.containsKey(pair)) {
            selectedItems[pair] = model
            lastSelectedKey = pair
        } else if (!model.hasSelected() && selectedItems.containsKey(pair)) {
            selectedItems.remove(pair)
        }

        recycleAdapters[categoryId]?.replaceItem(itemIndex, model)
    }

    /**
     * Records the item as selected and marks it selected on the holder.
     */
    private fun selectItem(
        pair: Pair<Int, Int>,
        param: EffectItem,
        holder: CommonRecycleViewHolder<EffectItem>
    ) {
        // The entry is stored even when the holder is not a ProgressHolder; isSelected is set and
        // the holder rebound only in that case.
        selectedItems[pair] = param
        asSelectableHolder(holder)?.let {
            param.isSelected = true
            it.bind(param)
        }
    }

    private fun downloadAndNotify(
        categoryId: Int,
        itemIndex: Int,
        holder: CommonRecycleViewHolder<EffectItem>,
        param: EffectItem
    ) {
        // The path is cleared first, so after a failed download onResourceReady receives the item
        // with a null resourcePath.
        param.resourcePath = null

        // Cover sources that are already on disk skip the download. Progress shows 100 and the
        // listener gets the local path at once, without the latest-selection check used below.
        if (downloader is CoverDownloadSource && MaterialPathHelper.isDownloaded(param)) {
            asSelectableHolder(holder)?.updateProgress(100f, param)
            listener?.apply {
                param.resourcePath = MaterialPathHelper.localPath(param)
                onResourceReady(categoryId, itemIndex, param)
            }
        } else {
            disposables.add(
                downloader
                    .download(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // 处理下载状态
                            if (it.status == DownloadTaskStatus.Status.Success) {
                                // A result for an item clicked earlier is dropped, so only the
                                // last clicked item reaches onResourceReady.
                                if (isSelectedPosition(categoryId, itemIndex)) {
                                    asSelectableHolder(holder)?.updateProgress(100f, param)
                                    listener?.apply {
                                        param.resourcePath = it.resultFile?.absolutePath
                                        onResourceReady(categoryId, itemIndex, param)
                                    }
                                } else {
                                    Logger.info(TAG, "skip notify resource ready , not latest select item")
                                }
                            } else {
                                // Every status other than Success is shown as progress.
                                asSelectableHolder(holder)?.updateProgress(toPercent(it), param)
                            }
                        },
                        {
                            ErrorReporter.report(
                                "Y29tLmt3YWkudmlkZW9lZGl0b3Iud2lkZ2V0LmN1c3RvbVZpZXcudmlld3BhZ2VyLm1hdGVyaWFsLk1hdGVyaWFsQWRhcHRlckl0ZW1MaXN0ZW5lciRoYW5kbGVyTWF0ZXJpYWxEb3dubG9hZCQz",
                                156,
                                it
                            )
                            it.printStackTrace()
                            Logger.error(TAG, "download fail : ${it.message}")
                            // -1 marks failure on the holder. The listener is still called, with
                            // resourcePath left null, and this path skips the latest-selection
                            // check.
                            asSelectableHolder(holder)?.updateProgress(-1f, param)
                            listener?.apply {
                                this.onResourceReady(categoryId, itemIndex, param)
                            }
                        }
                    )
            )
        }
    }

    /**
     * Click Flow Control, it's very complex logic covered by some special conditions
     */
    override fun onItemClick(
        categoryId: Int,
        holder: CommonRecycleViewHolder<EffectItem>,
        param: EffectItem
    ) {
        Logger.info(TAG, "onClickListener :: $categoryId ${holder.adapterPosition}")
        // -1 means the holder has no adapter position, so no key can be built.
        if (holder.adapterPosition == -1) {
            Logger.error(TAG, "holder.adapterPosition == -1")
            return
        }

        // When onItemPreClick returns true, handling stops here, before the lock check.
        if (listener?.let {
                it.onItemPreClick(holder)
            } == true
        ) {
            Logger2.d(TAG, "App Has Consume This Event")
            return // intercept by app
        }

        if (locked) {
            ToastUtils.showToast(warningText, 0)
            return
        }

        val pair = Pair(categoryId, holder.adapterPosition)

        // click item with selected
        if (selectedItems.containsKey(pair) && clickToDeselect) {
            deselectGroup(categoryId)
            listener?.onItemCleared(categoryId, holder)
            return // deselect this item
        }

        // 单选控制逻辑，如果是已选中，保持不变
        if (selectedItems.containsKey(pair) && !allowToggle) {
            return
        }

        // make only one item is selected
        if (!selectedItems.containsKey(pair)) {
            // deselect other slave state list use by this case
            chainedListener?.deselectGroup(categoryId)
            // For a new item, the chained picker and this one are cleared first, so only the new
            // item stays selected in this category (in every category when not singleSelect).
            deselectGroup(categoryId)
            selectItem(pair, param, holder)
        }

        // Set for repeated clicks too, so the download started below is the one whose result is
        // accepted.
        lastSelectedKey = pair

        // download the material and notify the listener
        downloadAndNotify(categoryId, holder.adapterPosition, holder, param)
    }

    companion object {
        private const val TAG = "PickP-ItemListener"

        object BatchSelectConsumer : Consumer<Pair<CommonRecycleAdapter<EffectItem>, Pair<Int, EffectItem>>> {
            override fun accept(it: Pair<CommonRecycleAdapter<EffectItem>, Pair<Int, EffectItem>>) {
                // Refreshes one row for each emitted change.
                it.first.replaceItem(it.second.first, it.second.second)
            }
        }

        object BatchErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                // Items changed before the error keep their new state and map entries; only rows
                // already emitted were refreshed.
                ErrorReporter.report(
                    "Y29tLmt3YWkudmlkZW9lZGl0b3Iud2lkZ2V0LmN1c3RvbVZpZXcudmlld3BhZ2VyLm1hdGVyaWFsLk1hdGVyaWFsQWRhcHRlckl0ZW1MaXN0ZW5lciRiYXRjaFVwZGF0ZVNlbGVjdFN0YXR1c1dpdGhJZHMkMw==",
                    280,
                    it
                )
                Logger.info(TAG, it.message.toString())
            }
        }
    }
}
