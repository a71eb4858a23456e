package unnamed

/** Reads a number from text; text that is no number gives 0. */
object NumberParser {
    @JvmStatic
    fun parseDouble(text: String): Double = text.trim().toDoubleOrNull() ?: 0.0
}
