package unnamed

object ClipRotation {
    /** The clip's rotation after one more quarter turn clockwise, in degrees 0, 90, 180 or 270. */
    fun rotate(clip: Clip): Int = (clip.getRotation() + 90) % 360
}
