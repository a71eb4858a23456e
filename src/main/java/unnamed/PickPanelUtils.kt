@file:JvmName("PickPanelUtils")
package unnamed

import android.view.View
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Rounds the corners of tab and item covers (3 dp). */
val sCoverRoundRadius: RoundedCorners by lazy { RoundedCorners(DensityUtils.dpToPx(3f)) }

fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/** A dot keeps its place in the tab when hidden. */
fun dotVisibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.INVISIBLE

fun <T> emptyItemList(): List<T> = emptyList()
