package unnamed

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/** Whether two key frames place and mask the asset alike, at the same time. Fields the app does not know are not compared. */
object KeyFrameComparator {
    fun isSame(first: PropertyKeyFrame, second: PropertyKeyFrame): Boolean = first.clone() == second.clone()

    fun isEqual(first: PropertyKeyFrame, second: PropertyKeyFrame): Boolean = isSame(first, second)

    fun equal(first: PropertyKeyFrame, second: PropertyKeyFrame): Boolean = isSame(first, second)

    fun isSameKeyFrame(first: PropertyKeyFrame, second: PropertyKeyFrame): Boolean = isSame(first, second)
}
