package unnamed

import com.kwai.videoeditor.mvpModel.entity.SelectTrackData

/** Event parameters naming the selected timeline item. */
object TrackEventTracker {
    fun buildEventParams(selectTrackData: SelectTrackData): HashMap<String, String> =
        hashMapOf("id" to selectTrackData.getId().toString(), "type" to selectTrackData.getType().name)
}
