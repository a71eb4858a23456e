package com.kwai.videoeditor.mvpModel.entity.music;

import java.util.ArrayList;

/** A page of tracks: the server's result code, the cursor of the next page and the tracks. */
public class MusicsEntity {
    private int result;
    private String pcursor;
    private ArrayList<MusicEntity> music = new ArrayList<>();
    private int position;
    private boolean cache;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getPcursor() {
        return pcursor;
    }

    public void setPcursor(String pcursor) {
        this.pcursor = pcursor;
    }

    public ArrayList<MusicEntity> getMusic() {
        return music;
    }

    public void setMusic(ArrayList<MusicEntity> music) {
        this.music = music;
    }

    /** The list position to scroll back to; 0 keeps the current one. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** True when the page came from the local cache rather than the server. */
    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
