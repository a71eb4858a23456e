// Stand-in for the album SDK's preview state, which is not served: the previewed media, the one shown, and which are picked.
package com.velbeno.gifshow.album.preview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbeno.gifshow.models.QMedia

class MediaPreviewViewModel : ViewModel() {
    class PreviewItem(val media: QMedia)

    private val items = ArrayList<PreviewItem>()
    private val selected = ArrayList<QMedia>()
    private var currentIndex = 0

    /** Whether the media's details panel shows. */
    val detailDisplayState = MutableLiveData<Boolean>()

    /** Set when the preview is closed; the value tells whether it closes with its animation. */
    val closeState = MutableLiveData<Boolean>()

    fun setMedias(medias: List<QMedia>, selectedMedias: List<QMedia>, index: Int) {
        items.clear()
        medias.mapTo(items) { PreviewItem(it) }
        selected.clear()
        selected.addAll(selectedMedias)
        currentIndex = index.coerceIn(0, maxOf(0, items.size - 1))
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun getCurrentItem(): PreviewItem = items[currentIndex]

    fun isSelected(): Boolean = selected.contains(getCurrentItem().media)

    fun getSelectedIndex(): Int = selected.indexOf(getCurrentItem().media)

    fun getSelectedMedias(): List<QMedia> = ArrayList(selected)

    fun toggleSelect() {
        val media = getCurrentItem().media
        if (!selected.remove(media)) {
            selected.add(media)
        }
    }

    fun close(animate: Boolean) {
        closeState.value = animate
    }
}
