package com.kwai.videoeditor.mvpModel.entity.subtitlesticker;

/**
 * A recently used text style or template as the text panel shows it: its key (the style's hash),
 * when it was last used, whether it is a style (0) or a template (1), the text model it was made
 * from and the animated thumbnail drawn of it.
 */
public class TextThumbnailEntity {
    private Long id;
    private long time;
    private int type;
    private byte[] textModel;
    private String path;

    public TextThumbnailEntity() {
    }

    public TextThumbnailEntity(Long id, long time, int type, byte[] textModel, String path) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.textModel = textModel;
        this.path = path;
    }

    public TextThumbnailEntity(int id, long time, int type, byte[] textModel, String path) {
        this((long) id, time, type, textModel, path);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getTextModel() {
        return textModel;
    }

    public void setTextModel(byte[] textModel) {
        this.textModel = textModel;
    }

    /** The encoded text model the thumbnail was drawn from. */
    public byte[] getData() {
        return textModel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
