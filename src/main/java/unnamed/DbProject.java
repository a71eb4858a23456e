/*
 * Holds one drafts-table row. Each field has a getter and a setter that read or write it
 * unchanged, with no checks, defaults or derived values. Primitive fields read 0 and object fields
 * read null until they are set. The two byte arrays are carried as they are and never parsed here.
 */
package unnamed;

/** A project as stored in the drafts table: its record fields and its model as bytes. */
public class DbProject {
    private long timestamp;
    private String name;
    private String rootDir;
    private String thumbnailPath;
    private String coverPath;
    private double duration;
    private int width;
    private int height;
    private long createdTime;
    private long modifiedTime;
    private int frameRate;
    /**
     * Boxed, so a row with no state reads back as null rather than 0; unboxing that null into an
     * int throws.
     */
    private Integer state;
    private int version;
    /**
     * The getters hand back the same arrays the setters took, not copies, so writing into a
     * returned array changes this record.
     */
    private byte[] projectModelBytes;
    private byte[] extraInfoBytes;

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRootDir() { return rootDir; }
    public void setRootDir(String rootDir) { this.rootDir = rootDir; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
    public long getModifiedTime() { return modifiedTime; }
    public void setModifiedTime(long modifiedTime) { this.modifiedTime = modifiedTime; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public byte[] getProjectModelBytes() { return projectModelBytes; }
    public void setProjectModelBytes(byte[] projectModelBytes) { this.projectModelBytes = projectModelBytes; }
    public byte[] getExtraInfoBytes() { return extraInfoBytes; }
    public void setExtraInfoBytes(byte[] extraInfoBytes) { this.extraInfoBytes = extraInfoBytes; }
}
