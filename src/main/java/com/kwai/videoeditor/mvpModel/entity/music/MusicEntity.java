package com.kwai.videoeditor.mvpModel.entity.music;

import java.io.Serializable;

/**
 * One track of the music library: server fields (id, name, artist, cover, lyrics, chorus point,
 * stream url) and local ones (downloaded path, favourite kind, last play time).
 */
public class MusicEntity implements Serializable {
    private String encryptId;
    private String name;
    private String artist;
    private double duration;
    private String url;
    private String path;
    private String lrc;
    private String avatarUrl;
    private long chorus;
    private int favoriteType;
    /** The kind of music (library, local, recorded ...), kept as a number and saved with the audio as its type string. */
    private int type;
    private String hash;
    private String ext;
    private long lastPlayTime;
    private int musicStatus;

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    /** The id other code keys this track by. */
    public String getStringId() {
        return encryptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** Seconds. */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Seconds into the track where its chorus starts. */
    public long getChorus() {
        return chorus;
    }

    public void setChorus(long chorus) {
        this.chorus = chorus;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getMusicStatus() {
        return musicStatus;
    }

    public void setMusicStatus(int musicStatus) {
        this.musicStatus = musicStatus;
    }
}
