/*
 * Holds pairs in its own list, which callers fill through getItems, and shows each pair as one
 * code-built text row. A tap reads the row's current position and passes it to the copy listener.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** Lists a draft's fields as "key: value" rows; tapping a row hands its position to the copy listener. */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<Pair<String, String>> items = new ArrayList<>();
    private OnItemClickListener onCopyListener;

    public DetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy: callers add or remove pairs directly and must notify the
     * adapter themselves for the rows to redraw.
     */
    public List<Pair<String, String>> getItems() {
        return items;
    }

    public void setOnCopyListener(OnItemClickListener listener) {
        this.onCopyListener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        Pair<String, String> item = items.get(position);
        // Kotlin's Pair supplies getFirst and getSecond here; Java string concatenation prints a
        // null key or value as the word null.
        holder.text.setText(item.getFirst() + ": " + item.getSecond());
        holder.text.setOnClickListener(v -> {
            // Taken at click time so it matches the row after inserts or moves; the tap is dropped
            // when no listener is set or the row is leaving.
            int current = holder.getAdapterPosition();
            if (onCopyListener != null && current != RecyclerView.NO_POSITION) {
                onCopyListener.onItemClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
