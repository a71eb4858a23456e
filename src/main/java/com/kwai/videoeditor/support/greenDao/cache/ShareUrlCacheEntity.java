/*
 * A plain record of seven fields with a getter and setter for each. Nothing here checks or
 * compares the values, so whoever reads a cached entry must compare the stored time and size with
 * the file's own. The no-argument constructor leaves the object fields null and the two long
 * fields at 0; the full constructor sets all seven in one call.
 */
package com.kwai.videoeditor.support.greenDao.cache;

/** A share link got for a video file; it holds while the file's time and size are unchanged. */
public class ShareUrlCacheEntity {
    /**
     * Boxed, so unlike the two long fields it can be null, as it is after the no-argument
     * constructor.
     */
    private Long id;
    private String path;
    private String url;
    private String title;
    private String content;
    private long lastModifiedTime;
    private long size;

    public ShareUrlCacheEntity() {
    }

    public ShareUrlCacheEntity(Long id, String path, String url, String title, String content,
            long lastModifiedTime, long size) {
        this.id = id;
        this.path = path;
        this.url = url;
        this.title = title;
        this.content = content;
        this.lastModifiedTime = lastModifiedTime;
        this.size = size;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
