/*
 * Models one picked picture or video as a Serializable value with chained setters, and offers it
 * to album code through Media2. The timed constructors take milliseconds and store seconds, and
 * getAccurateDuration converts the value back; setDuration takes seconds directly. id and path
 * start as empty strings, while name, artist and the URLs start as null.
 */
package com.kwai.videoeditor.mvpModel.entity.gallery;

import java.io.Serializable;

import unnamed.Media2;

/** A picture, video or audio file picked from the device. type: 0 picture, 1 video. */
public class Media implements Serializable, Media2 {
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final String TYPE_LOGGER_PICTURE = "photo";
    public static final String TYPE_LOGGER_VIDEO = "video";

    private String id = "";
    private String path = "";
    private String name;
    private String artist;
    private String mediaUrl;
    private String albumArtUrl;
    /** Seconds. */
    private double duration;
    private long dateAdded;
    /**
     * These fields are public, so code can change them directly without the setters; the getters
     * below read the same fields.
     */
    public int type;
    public int width;
    public int height;
    /** A favourite material: favoriteType 1 is the user's own, 2 a recommended one; hash and ext name its resource file. */
    public boolean isFavorite;
    public int favoriteType;
    public String categoryTitle;
    public String hash;
    public String ext;

    public Media() {
    }

    /** duration in milliseconds, dateAdded in milliseconds. */
    public Media(String id, String path, long duration, long dateAdded, int type) {
        // Width and height are set to 0 when the size is not known.
        this(id, path, duration, dateAdded, type, 0, 0);
    }

    public Media(String id, String path, long duration, long dateAdded, int type, int width, int height) {
        this.id = id;
        this.path = path;
        // Divides by 1000.0 so the stored value keeps its fraction: 1500 ms becomes 1.5 s, while
        // integer division would give 1.
        this.duration = duration / 1000.0;
        this.dateAdded = dateAdded;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public static Media create() {
        return new Media();
    }

    public String getId() {
        return id;
    }

    /**
     * Returns this so calls can chain, as the favourite and recommended conversions do.
     */
    public Media setId(String id) {
        this.id = id;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Media setPath(String path) {
        this.path = path;
        return this;
    }

    public String getName() {
        return name;
    }

    public Media setName(String name) {
        this.name = name;
        return this;
    }

    public String getArtist() {
        return artist;
    }

    public Media setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Media setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public Media setAlbumArtUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
        return this;
    }

    /** Seconds. */
    public double getDuration() {
        return duration;
    }

    public Media setDuration(double duration) {
        this.duration = duration;
        return this;
    }

    /** Milliseconds. */
    public long getAccurateDuration() {
        // Rounds to the nearest millisecond: 1.5004 s gives 1500, and 1.5006 s gives 1501.
        return Math.round(duration * 1000.0);
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /** Not placed in an album grid. */
    @Override
    public int getPosition() {
        return -1;
    }

    @Override
    public String getTypeLoggerStr() {
        // Any type other than TYPE_VIDEO, including an unknown value, is reported as a picture.
        return type == TYPE_VIDEO ? TYPE_LOGGER_VIDEO : TYPE_LOGGER_PICTURE;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
