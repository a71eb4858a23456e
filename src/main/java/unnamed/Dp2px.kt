/*
 * Lets a Float dp value convert itself to whole pixels through DensityUtils.dpToPx.
 */
package unnamed

fun Float.dp2px(): Int = DensityUtils.dpToPx(this)
