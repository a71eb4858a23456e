/*
 * Base adapter for effect lists that keeps its own copy of the items and one selected position,
 * where -1 means nothing is selected. Subclasses supply the row layout through getLayoutId, which
 * onCreateViewHolder inflates. They fill rows in their own onBindViewHolder and then call this
 * one, which only wires the click. A click reads the holder's current position, selects it,
 * redraws the whole list and then calls the listener with the view, position and item.
 * shouldDecorate answers false for every position here unless a subclass overrides it.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of effects (beauty items, filters) with one selected entry. A click selects
 * the entry and tells the listener. Subclasses give the item layout and fill each item.
 */
public abstract class EffectAdapter<T> extends RecyclerView.Adapter<EffectAdapterViewHolder> {

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    public interface OnItemClickListener<T> extends ItemClickListener<T> {
    }

    private final Context context;
    private final ItemClickListener<T> listener;
    private final List<T> dataList = new ArrayList<>();
    /**
     * The position is not checked against the list size; getItem turns any out-of-range value,
     * including -1, into null.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ItemClickListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract int getLayoutId();

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Delegates to setData, so a subclass that overrides setData changes this too.
     */
    public void updateData(List<T> data) {
        setData(data);
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }

    /** Whether a divider goes before the item at this position. */
    public boolean shouldDecorate(int position) {
        return false;
    }

    @NonNull
    @Override
    public EffectAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new EffectAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectAdapterViewHolder holder, int position) {
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, because the one passed to onBindViewHolder goes
            // stale after inserts or moves. A holder that has left the list gives NO_POSITION,
            // getItem returns null for it, and the click is dropped.
            int clicked = holder.getAdapterPosition();
            T item = getItem(clicked);
            if (item == null) {
                return;
            }
            setSelectedPosition(clicked);
            if (listener != null) {
                listener.onItemClick(view, clicked, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
