/*
 * Holds the layout settings for a picker list: 4 spans, a grid layout by default, and 8 dp top and
 * 10 dp bottom padding.
 */
package com.kwai.videoeditor.widget.kypick.base

import android.content.Context
import android.graphics.Rect
import unnamed.DensityUtil

class RecyclerConfig(val context: Context) {
    var spanCount = 4

    var layoutType = LayoutType.Grid

    var padding = Rect(DensityUtil.dp2px(context, 0f), DensityUtil.dp2px(context, 8f),
            DensityUtil.dp2px(context, 0f), DensityUtil.dp2px(context, 10f))

    enum class LayoutType {
        Linear, Grid, Staggered
    }
}
