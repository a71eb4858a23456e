/*
 * Bundles a picked music with its playback positions and the channel it came from, and passes it
 * between components as a Parcel. The Parcel constructor and writeToParcel must keep the same
 * field order. The music goes through writeValue, which writes a Serializable by Java
 * serialization, so MusicEntity has to stay Serializable.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import android.os.Parcel;
import android.os.Parcelable;

/** A music picked for use: the music, where playback of it starts and the channel it came from. */
public class MusicUsedEntity implements Parcelable {
    private long id;
    private MusicEntity musicEntity;
    private double startPos;
    /** Where playback of the music ends, in seconds; 0 plays to the music's end. */
    private double endPos;
    private double playPos;
    private int channelId;
    private String channelName;

    public MusicUsedEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: long, value, three doubles,
     * int, string. A mismatch shifts every field that follows it.
     */
    protected MusicUsedEntity(Parcel in) {
        id = in.readLong();
        // readValue needs a class loader that can see MusicEntity; the cast fails if the parcel
        // holds another type at this position.
        musicEntity = (MusicEntity) in.readValue(MusicEntity.class.getClassLoader());
        startPos = in.readDouble();
        endPos = in.readDouble();
        playPos = in.readDouble();
        channelId = in.readInt();
        channelName = in.readString();
    }

    /**
     * Parcelable code looks up this static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<MusicUsedEntity> CREATOR = new Creator<MusicUsedEntity>() {
        @Override
        public MusicUsedEntity createFromParcel(Parcel in) {
            return new MusicUsedEntity(in);
        }

        @Override
        public MusicUsedEntity[] newArray(int size) {
            return new MusicUsedEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    /** Seconds into the music where it starts. */
    public double getStartPos() {
        return startPos;
    }

    public void setStartPos(double startPos) {
        this.startPos = startPos;
    }

    /** Seconds into the music being played now. */
    public double getEndPos() {
        return endPos;
    }

    public void setEndPos(double endPos) {
        this.endPos = endPos;
    }

    public double getPlayPos() {
        return playPos;
    }

    public void setPlayPos(double playPos) {
        this.playPos = playPos;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeValue accepts null, so a null musicEntity comes back as null when read.
        dest.writeValue(musicEntity);
        dest.writeDouble(startPos);
        dest.writeDouble(endPos);
        dest.writeDouble(playPos);
        dest.writeInt(channelId);
        dest.writeString(channelName);
    }
}
