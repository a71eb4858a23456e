/*
 * Adapter base that hands each row to a PresenterV2 held in its view holder. Subclasses build the
 * holder and its presenter. This class records every presenter it is given, binds each one with
 * the row's model, position and a caller context, and destroys all recorded presenters when the
 * adapter is detached from its RecyclerView. onCreateViewHolder and onBindViewHolder are final, so
 * subclasses cannot skip the recording or the binding.
 */
package com.kwai.videoeditor.ui.adapter.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.smile.gifmaker.mvps.presenter.PresenterV2;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.Destroyable;

public abstract class PresenterRecyclerAdapter<T> extends RecyclerAdapterBase<T, PresenterRecyclerAdapter.PresenterHolder<T>> {

    /**
     * Insertion-ordered and free of duplicates, so each distinct presenter is destroyed once, in
     * the order it was created.
     */
    public final Set<Destroyable> presenters = new LinkedHashSet<>();

    /**
     * 创建对应类别的 PresenterHolder
     *
     * @param parent   parent view
     * @param viewType view type
     * @return PresenterHolder
     */
    public abstract PresenterHolder<T> onCreatePresenterHolder(ViewGroup parent, int viewType);

    /**
     * 提供 caller context
     *
     * @return 通用 caller context
     */
    @Nullable
    public abstract Object getCallerContext();

    @Override
    public final PresenterHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        PresenterHolder<T> holder = onCreatePresenterHolder(parent, viewType);
        if (holder != null) {
            presenters.add(holder.presenter);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(PresenterHolder<T> holder, int position) {
        // model and position are set before bind so the presenter reads this row's values. An
        // out-of-range position gives a null model from getItem, and the holder must already carry
        // a non-null presenter.
        holder.model = getItem(position);
        holder.position = position;
        holder.presenter.bind(holder, getCallerContext());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (Destroyable presenter : presenters) {
            if (presenter != null) {
                presenter.destroy();
            }
        }
        presenters.clear();
    }

    public static class PresenterHolder<D> extends RecyclerView.ViewHolder {

        protected PresenterHolder(View itemView) {
            super(itemView);
        }

        public PresenterV2 presenter;
        public D model;
        public int position;
    }
}
