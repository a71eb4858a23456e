package unnamed

/**
 * Maps between the player's timeline and the editor's timeline, both in seconds.
 */
interface TimeConvertor {
    fun toEditorTime(playerTime: Double): Double

    fun toPlayerTime(editorTime: Double): Double
}
