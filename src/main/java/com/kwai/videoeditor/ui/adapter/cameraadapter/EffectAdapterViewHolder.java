/*
 * Holds the four child views an effect row can show, looked up once by id when the row is created.
 * If the inflated layout lacks one of these ids, findViewById leaves that field null.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

/** One effect entry: its icon, its cover picture, its name and the reset mark. */
public class EffectAdapterViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final ImageView imageView;
    public final TextView textView;
    public final View resetView;

    public EffectAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        imageView = itemView.findViewById(R.id.image);
        textView = itemView.findViewById(R.id.text);
        resetView = itemView.findViewById(R.id.iv_reset);
    }
}
