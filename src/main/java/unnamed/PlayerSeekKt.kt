/*
 * Two PlayerControl extensions step playback to clip boundaries in the editor's project. Each
 * takes the first clip at the given time and locates it in getTrackAssets by equality. It then
 * derives a target from TimelineUtils start and end times, using a 0.01 offset into the clip and a
 * 0.0001 tolerance. A seek happens only when the target is at least 0. A null editor, a null
 * project, no clip at that time, or no neighbouring asset therefore leaves playback where it is.
 */
package unnamed

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.models.editors.VideoEditor

fun PlayerControl.seekToBefore(time: Double,editor:VideoEditor?){
    if (editor != null) {
        val project = editor.getProject()
        if (project != null) {
            val findAssets = project.getClipsAt(time)
            if (findAssets.isNotEmpty()) {
                val currentAsset = findAssets[0]
                // Stays -1.0 unless a branch below sets it, which suppresses the seek.
                var seekTo = -1.0
                for (asset in project.getTrackAssets()) {
                    if (asset == currentAsset) {
                        val currentClipStartTime = TimelineUtils.getClipStartTime(
                            project,
                            asset.startTime
                        ) + 0.01
                        val clipEndTime = TimelineUtils.getClipEndTime(
                            project,
                            asset.startTime
                        )
                        // Example: clip from 5.0 to 8.0 at time 6.0 gives start 5.01 and diff
                        // 0.99, so the seek goes to 5.01. At time 5.01, diff is 0, so the seek
                        // goes to the previous asset's start plus 0.01.
                        var diff = time - currentClipStartTime
                        if (diff > 0.0001 && time <= clipEndTime) {
                            seekTo = currentClipStartTime
                            break
                        } else if (diff <= 0.0001) {
                            // indexOf returns the first equal element, which is the asset matched
                            // in this loop.
                            val index = project.getTrackAssets().indexOf(asset) - 1
                            if (index >= 0) {
                                var aSset = project.getTrackAssets()[index]
                                seekTo = TimelineUtils.getClipStartTime(
                                    project,
                                    aSset.startTime
                                ) + 0.01
                            }
                            break
                        }
                    }
                }

                if (seekTo >= 0) {
                    seek(seekTo, PlayerAction.SEEKTO)
                }
            }
        }

    }
}

fun PlayerControl.seekToNext(time: Double,editor:VideoEditor?){
    if (editor != null) {
        val project = editor.getProject()
        if (project != null) {
            val findAssets = project.getClipsAt(time)
            if (findAssets.isNotEmpty()) {
                val currentAsset = findAssets[0]
                var seekTo = -1.0
                for (asset in project.getTrackAssets()) {
                    if (asset == currentAsset) {
                        val currentClipStartTime = TimelineUtils.getClipStartTime(
                            project,
                            asset.startTime
                        )
                        val clipEndTime = TimelineUtils.getClipEndTime(
                            project,
                            asset.startTime
                        ) - 0.01
                        // Example: clip from 5.0 to 8.0 gives clipEndTime 7.99; time 6.0 seeks to
                        // 7.99, while time 7.99 falls to the next branch and seeks to the next
                        // asset's start plus 0.01.
                        if (time >= currentClipStartTime && 0.0001 < clipEndTime - time) {
                            seekTo = clipEndTime
                            break
                        } else if (clipEndTime - time <= 0.0001) {
                            val index = project.getTrackAssets().indexOf(asset) + 1
                            if (index < project.getTrackAssets().size) {
                                val nextAsset = project.getTrackAssets()[index]
                                seekTo = TimelineUtils.getClipStartTime(
                                    project,
                                    nextAsset.startTime
                                ) + 0.01
                            }
                            break
                        }
                    }
                }

                if (seekTo >= 0) {
                    seek(seekTo, PlayerAction.SEEKTO)
                }
            }
        }

    }
}
