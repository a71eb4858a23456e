package com.kwai.videoeditor.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The photo pick screen's grid of [spanCount] columns. */
class CustomGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
