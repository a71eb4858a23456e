package unnamed

/** A music id is a non-empty run of letters and digits. */
object MusicIdValidator {
    private val ID = Regex("[A-Za-z0-9]+")

    fun isValid(id: String?): Boolean = id != null && ID.matches(id)
}
