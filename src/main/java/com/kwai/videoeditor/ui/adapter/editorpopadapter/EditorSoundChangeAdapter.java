/*
 * Lists sound-change options as titled rows whose selected state comes from each entity, and
 * forwards the tapped entity to a SoundChangeListener. Each bind stores the row position as a tag
 * and sets this adapter as the click handler. onClick reads that position back, rebinds the row
 * and then notifies the listener. This adapter never changes an entity's selection flag itself.
 */
package com.kwai.videoeditor.ui.adapter.editorpopadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;

import java.util.List;

/**
 * edit变声adapter
 */
public class EditorSoundChangeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * May be null; getItemCount treats null as an empty list.
     */
    public List<SoundChangeEntity> entities;
    public SoundChangeListener listener;

    public EditorSoundChangeAdapter(List<SoundChangeEntity> entities) {
        this.entities = entities;
    }

    public void setListener(SoundChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ChangeHolder.
        ChangeHolder changeHolder = (ChangeHolder) holder;
        changeHolder.bind(entities.get(position));

        changeHolder.parentLayout.setOnClickListener(this);
        changeHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        SoundChangeEntity entity = entities.get(position);

        // The row is rebound before the listener runs, so it redraws from whatever isSelect
        // returns at that moment. Other rows whose selection the listener changes are not
        // refreshed here.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSoundChangeSelected(entity);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recyclerview_sound_change_item, parent, false);

        return new ChangeHolder(view);
    }

    /**
     * viewholder
     */
    public static class ChangeHolder extends RecyclerView.ViewHolder {
        public View parentLayout;
        public TextView titleView;

        public ChangeHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.sound_change_title);
            parentLayout = itemView.findViewById(R.id.sound_change_parent_layout);
        }

        public void bind(SoundChangeEntity entity) {
            titleView.setText(entity.getTitle());
            parentLayout.setSelected(entity.isSelect());
        }
    }

    /**
     * 变声点击事件响应
     */
    public interface SoundChangeListener {
        void onSoundChangeSelected(SoundChangeEntity entity);
    }
}
