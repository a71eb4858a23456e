/*
 * Names three RecyclerView layout manager kinds: linear, grid and staggered.
 */
package com.kwai.videoeditor.widget.customView.viewpager

enum class RecycleLayoutManagerEnum {
    Linear, Grid, Staggered
}
