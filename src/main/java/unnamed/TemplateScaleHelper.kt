package unnamed

/** The size a template keeps of a clip: at most 1080x1920 (either way round), aspect kept. */
object TemplateScaleHelper {
    private const val SHORT_SIDE = 1080
    private const val LONG_SIDE = 1920

    fun isLimitRatio(size: Pair<Int, Int>, limit: Pair<Int, Int>): Boolean = ResolutionChecker.isLargerThan(size, limit)

    /** [width] x [height] scaled down to fit the template's limit, with even sides. */
    fun getRatioScaleFrom(width: Int, height: Int): Pair<Int, Int> {
        val scale = minOf(SHORT_SIDE.toDouble() / minOf(width, height), LONG_SIDE.toDouble() / maxOf(width, height), 1.0)
        return Pair((width * scale).toInt() / 2 * 2, (height * scale).toInt() / 2 * 2)
    }

    /** Gives [clip] the size its transcoded file has: [cropScale] when it was cut down, else [templateScale]. */
    fun fillMasterScale(clip: Clip, templateScale: Pair<Int, Int>, cropScale: Pair<Int, Int>, crop: Boolean) {
        val size = if (crop) cropScale else templateScale
        clip.setWidth(size.first)
        clip.setHeight(size.second)
    }
}
