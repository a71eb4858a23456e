/*
 * Adapter base backed by one mutable items list, which both getItemCount and the bounds-checked
 * getItem read.
 */
package com.kwai.videoeditor.ui.adapter.core;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapterBase<T, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    public List<T> getItems() {
        return items;
    }

    public final List<T> items = new ArrayList<>();

    // get model item
    @Nullable
    public T getItem(int index) {
        // Returns null instead of throwing for a negative index or one at or past the size, for
        // example index 3 on a 3-item list.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
