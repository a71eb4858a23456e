/*
 * Filter list adapter that tracks the selection by filter id as well as by position, so a new list
 * keeps the same filter selected wherever it now sits. setData first records the id at the old
 * selected position, swaps in the data, and then searches the new list for that id. The row bind
 * marks the selected row and its name, then lets the base class wire the click.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity;

import java.util.List;

/** The filter list: each filter by name, the selected one marked; a filter is selected by its id. */
public class EffectFilterAdapter extends EffectAdapter<FilterEntity> implements EffectItemDecoration.DecorationCallback {
    private String selectedId;

    public EffectFilterAdapter(Context context, ItemClickListener<FilterEntity> listener) {
        super(context, listener);
        // The first entry ("no filter") is selected until a filter is.
        setSelectedPosition(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_effect_filter;
    }

    public List<FilterEntity> getData() {
        return getDataList();
    }

    @Override
    public void setData(List<FilterEntity> data) {
        List<FilterEntity> current = getDataList();
        int position = getSelectedPosition();
        // If the selection is -1 or past the end, the earlier id is kept as is, so an older choice
        // still carries over.
        if (current != null && position >= 0 && position < current.size()) {
            selectedId = current.get(position).getId();
        }
        super.setData(data);
        if (selectedId != null) {
            setSelectedId(selectedId);
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String id) {
        selectedId = id;
        List<FilterEntity> filters = getDataList();
        for (int i = 0; i < filters.size(); i++) {
            if (TextUtils.equals(filters.get(i).getId(), id)) {
                setSelectedPosition(i);
                return;
            }
        }
        // If the id is absent from the list, no row is selected, but selectedId still holds the id
        // for the next setData.
        setSelectedPosition(-1);
    }

    public String getSelectEffectId() {
        return getSelectedId();
    }

    public void setSelectEffectId(String id) {
        setSelectedId(id);
    }

    /** The divider sets the first entry ("no filter") apart. */
    @Override
    public boolean shouldDecorate(int position) {
        // The divider goes in front of position 1, which places it between the first and second
        // entries.
        return position == 1;
    }

    @Override
    public void onBindViewHolder(@NonNull EffectAdapterViewHolder holder, int position) {
        FilterEntity filter = getDataList().get(position);
        boolean selected = position == getSelectedPosition();
        if (holder.textView != null) {
            holder.textView.setText(filter.getName());
            holder.textView.setSelected(selected);
        }
        holder.itemView.setSelected(selected);
        super.onBindViewHolder(holder, position);
    }
}
