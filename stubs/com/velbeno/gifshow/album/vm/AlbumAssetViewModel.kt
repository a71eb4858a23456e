// Stand-in for the album SDK's album state, which is not served: the media of each tab, the tab shown, the picked media in pick order and the last preview asked for.
package com.velbeno.gifshow.album.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbeno.gifshow.models.QMedia
import unnamed.PreviewRequest

class AlbumAssetViewModel : ViewModel() {
    /** A preview of [mediaList] opened at [position] of tab [tabType]. */
    class PreviewAsk(val position: Int, val mediaList: List<QMedia>, val tabType: Int, val request: PreviewRequest)

    private val tabMedias = HashMap<Int, List<QMedia>>()
    private val selected = ArrayList<QMedia>()

    val currentTabType = MutableLiveData<Int>()
    val previewAsks = MutableLiveData<PreviewAsk>()

    /** Told each time the listed or the picked media change. */
    val changes = MutableLiveData<Unit>()

    /** Whether a tap on an item picks it (the album fragment handles it) rather than opening the preview. */
    var fragmentHandlesClick = false

    /** The most that may be picked. */
    var maxCount = Int.MAX_VALUE

    fun setMediaList(tabType: Int, medias: List<QMedia>) {
        tabMedias[tabType] = ArrayList(medias)
        changes.value = Unit
    }

    fun getMediaList(tabType: Int): List<QMedia> = tabMedias[tabType] ?: emptyList()

    fun getAllMedias(): List<QMedia> = tabMedias.values.flatten().distinct()

    fun shouldFragmentHandleClick(): Boolean = fragmentHandlesClick

    fun toggleSelect(tabType: Int, position: Int) {
        toggleSelect(getMediaList(tabType)[position])
    }

    /** Returns whether [media] is picked afterwards; nothing more is picked past [maxCount]. */
    fun toggleSelect(media: QMedia): Boolean {
        val picked = !selected.remove(media) && selected.size < maxCount && selected.add(media)
        changes.value = Unit
        return picked
    }

    fun setSelectedMedias(medias: List<QMedia>) {
        selected.clear()
        selected.addAll(medias.take(maxCount))
        changes.value = Unit
    }

    /** The media's place in the pick order; -1 when it is not picked. */
    fun getSelectedIndex(media: QMedia?): Int = if (media == null) -1 else selected.indexOf(media)

    fun getSelectedMedias(): List<QMedia> = ArrayList(selected)

    fun openPreview(position: Int, mediaList: List<QMedia>, tabType: Int, request: PreviewRequest) {
        previewAsks.value = PreviewAsk(position, mediaList, tabType, request)
    }
}
