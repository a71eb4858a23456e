package com.kwai.videoeditor.mvpModel.entity;

import com.kwai.videoeditor.models.project.TrackType;

/** The track item selected in the editor: its id, its kind and whether it is still selected. */
public class SelectTrackData {
    private final long id;
    private final TrackType type;
    private final boolean select;

    public SelectTrackData(long id, TrackType type, boolean isSelect) {
        this.id = id;
        this.type = type;
        this.select = isSelect;
    }

    public long getId() {
        return id;
    }

    public TrackType getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    /** Whether this deselect only hands the selection over to another item; none does so far. */
    public boolean isSwitch() {
        return false;
    }
}
