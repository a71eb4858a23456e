/*
 * Shows a list of font colours as circular swatches in a RecyclerView, marks one of them as
 * checked, and reports taps by position. The list and the checked index sit in public fields that
 * updateData replaces. onBindViewHolder reads both each time a row is bound. The click listener
 * receives only a position, and this adapter never changes the checked index by itself.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor;
import com.kwai.videoeditor.widget.customView.KwaiFontColor;

import java.util.List;

import unnamed.FontItemClickListener;

public class SubtitleFontColorAdapter extends RecyclerView.Adapter<SubtitleFontColorAdapter.ViewHolder> {
    public List<EntityFontColor> fontColors;
    public FontItemClickListener clickListener;
    /**
     * Index of the checked swatch. It starts at 0, so the first colour shows as checked until
     * updateData sets another value, and an index outside the list checks no swatch.
     */
    public int selectedIndex;

    public SubtitleFontColorAdapter(Context context, List<EntityFontColor> fontColors,
                                    FontItemClickListener clickListener) {
        this.fontColors = fontColors;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list and the checked index without requesting a redraw, so rows already on
     * screen show the new values only when they are bound again.
     */
    public void updateData(List<EntityFontColor> entityFontColors, int selectedIndex) {
        this.fontColors = entityFontColors;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return this.fontColors.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.font_color_item_layout, parent, false);

        return new SubtitleFontColorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        EntityFontColor fontColor = this.fontColors.get(position);
        holder.colorView.setInnerCircleColor(fontColor.getFontColor());
        holder.colorView.setIsChecked(position == selectedIndex);

        // The lambda captures the position passed to this bind, so a tap reports the index the row
        // had when it was last bound.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public KwaiFontColor colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorView = (KwaiFontColor) itemView.findViewById(R.id.font_color);
        }
    }
}
