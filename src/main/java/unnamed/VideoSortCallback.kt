package unnamed

import com.kwai.videoeditor.models.project.VideoTrackInfo

/** Hears the clip order each time the user moves a clip on the sort screen. */
interface VideoSortCallback {
    fun onSortChanged(trackAssets: ArrayList<VideoTrackInfo>)
}
