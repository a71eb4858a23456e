/*
 * Turns a list of picked media into a fresh draft project. The project is built only when the
 * returned Observable is subscribed, so each subscription builds its own project. Media are laid
 * end to end on the timeline in list order, and the project takes the first item's width and
 * height.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.proto.kn.VideoProjectState
import io.reactivex.Observable

object ProjectUtil {
    @JvmField
    val videoProjectFactory = MediaProjectFactory()

    /** Builds a new draft project whose main track holds the picked media, in the order picked. */
    class MediaProjectFactory {
        fun create(mediaList: List<Media>, editMode: Int): Observable<VideoProject> = Observable.fromCallable {
            val project = VideoProject()
            project.setState(VideoProjectState.DRAFT)
            project.setEditMode(editMode)
            var start = 0.0
            val clips = mutableListOf<Clip>()
            for (media in mediaList) {
                val isPicture = media.getType() == Media.TYPE_PICTURE
                // Pictures, and videos that report no positive duration, get the fixed 3.0
                // seconds. For example, a picture followed by a 5.0 s video gives display ranges
                // 0–3 and 3–8 and a project duration of 8.
                val duration = if (isPicture || media.getDuration() <= 0.0) PICTURE_DURATION else media.getDuration()
                val clip = Clip.newInstance()
                clip.setPath(media.getPath())
                clip.setType(if (isPicture) Clip.PlayerTrackType.PICTURE else Clip.PlayerTrackType.VIDEO)
                clip.setClipRange(TimeRange(0.0, duration))
                clip.setDisplayRange(TimeRange(start, start + duration))
                clip.setKeyFrames(arrayOf(FadeCalculator.defaultKeyFrame()))
                clips.add(clip)
                start += duration
            }
            project.setTrackAssets(clips)
            project.setDuration(start)
            // An empty list leaves the project with no clips, a duration of 0, and width and
            // height unset.
            if (mediaList.isNotEmpty()) {
                project.setWidth(mediaList[0].getWidth())
                project.setHeight(mediaList[0].getHeight())
            }
            project
        }
    }

    private const val PICTURE_DURATION = 3.0
}
