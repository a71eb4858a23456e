package unnamed

/** Dp to pixel conversions under the name the text panel uses: the same [DensityUtils]. */
typealias DpUtil = DensityUtils
