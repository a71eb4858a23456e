package unnamed

/** A text's size factor on the preview: its own size ([textScale]) times the clip's scale, given in percent. */
object FontSizeCalculator {
    @JvmStatic
    fun calculate(textScale: Double, scale: Double): Double = textScale * scale / 100.0
}
