/*
 * Keeps the picked media of a photo picker and a refresh flag that observers watch. Once a
 * MediaSelector is bound, adding, removing and index lookups go to it, and each event it reports
 * copies getAllMedia into pickedMedias. With no selector, the view model edits its own list and
 * matches items by path. Each change that goes through ends by setting refreshFlag to true.
 */
package com.kwai.videoeditor.mvp.photopick

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import unnamed.Event
import unnamed.Media2
import unnamed.MediaSelector
import unnamed.addMedia
import unnamed.getAllMedia
import unnamed.getPickedItemTag
import unnamed.removeMedia

class PhotoPickViewModel : ViewModel() {
    private var galleryManager: MediaSelector? = null
    private var dataListener: DataChangeListener? = null
    /**
     * Starts as an empty list from init. In local mode the same ArrayList is edited in place and
     * then set again, so that observers are notified.
     */
    private val pickedMedias = MutableLiveData<ArrayList<Media>>()
    private val refreshFlag = MutableLiveData<Boolean>()

    init {
        pickedMedias.value = ArrayList()
    }


    fun bindGallery(gallery: MediaSelector?) {
        galleryManager = gallery
        dataListener = DataChangeListener()
        // From here on, selector events reach refreshPickedMedias through this listener.
        galleryManager?.handle(dataListener!!)
    }

    fun deleteMedia(deletedMedia : Media) {
        if (galleryManager == null) {
            val medias = pickedMedias.value ?: return
            val media = medias.firstOrNull {
                it.path == deletedMedia.path
            }

            if (media != null) {
                medias.remove(media)
                pickedMedias.value = medias
            }
        } else {
            galleryManager?.removeMedia(deletedMedia)
        }

        // Reached even when no item matched the path. Only a null list in local mode returns
        // before the flag is set.
        setRefreshFlag(true)
    }

//  获取选中的序号（从 1 开始），未选中时返回 0
    fun getPickedIndex(media : Media) : Int {
        if (galleryManager != null) {
            val index = galleryManager?.getPickedItemTag(media)
            // A tag of -1 or null means the item is not picked and gives 0, while a tag of 2 gives
            // 3.
            return if (index ==  null || index == -1)  0 else index + 1
        } else  {
            val medias = pickedMedias.value ?: return 0
            for (index  in medias.indices) {
                if (media.path == medias[index].path) {
                    return index + 1
                }
            }

            return 0
        }
    }


    fun getPickedMedias() : LiveData<ArrayList<Media>> {
        return pickedMedias
    }

    fun getRefreshFlag() : LiveData<Boolean> {
        return refreshFlag
    }

    fun refreshPickedMedias() {
        //同步选择的素材数据
        pickedMedias.value = if(galleryManager == null) pickedMedias.value else galleryManager?.getAllMedia()
        setRefreshFlag(true)
    }

    fun setRefreshFlag(setRefresh: Boolean) {
        refreshFlag.value = setRefresh
    }

    fun addPickedMedia(media: Media) {
        val gManager = galleryManager
        if (gManager != null) {
            gManager.addMedia(media)
        } else {
            val medias = pickedMedias.value ?: return
            // A path already in the list is ignored, and the refresh flag is left unchanged.
            if (medias.any { it.path == media.path }) return
            medias.add(media)
            pickedMedias.value = medias
        }

        setRefreshFlag(true)
    }


    /**
     * Every event, whatever its arguments, triggers the same full resync.
     */
    inner class DataChangeListener : Event {
        override fun onListChanged(list: MutableList<Media2>) {
            refreshPickedMedias()
        }

        override fun onItemChanged(item: Media2) {
            refreshPickedMedias()
        }

        override fun onItemSelected(itemTag: Media2, itemIndex: Int) {
            refreshPickedMedias()
        }

        override fun onRangeChanged(positionStart: Int, itemCount: Int) {
            refreshPickedMedias()
        }
    }
}
