/*
 * Adds uniform spacing around RecyclerView items: staggered grids get spacing on all four sides,
 * and linear layouts, GridLayoutManager among them since it extends LinearLayoutManager, get it
 * only on the left. Any other layout manager gets no offset.
 */
package com.kwai.videoeditor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MainItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel offset; it stays 0 unless set, and then no space is added.
     */
    public int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            // Offsets add up between neighbours: with spacing 8, two adjacent items sit 16 px
            // apart, while edge items are 8 px from the RecyclerView.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else if (layoutManager instanceof LinearLayoutManager) {
            outRect.left = spacing;
        }

    }
}
