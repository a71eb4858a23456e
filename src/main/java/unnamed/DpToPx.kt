package unnamed

/** Top-level form of [DensityUtils.dpToPx]: the system display density, rounded to the nearest pixel. */
fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)
