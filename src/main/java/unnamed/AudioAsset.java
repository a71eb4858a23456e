/*
 * Mirrors a VideoAudioAssetModel in mutable fields: the constructor copies the model's values in,
 * the setters change only this object, and toModel writes everything back into a clone of the
 * original model. Time ranges are not held as fields but are read and written straight on the
 * cloned asset model through Clip's range converters. Many getters and setters are other names for
 * one another (track, display and time range; clip and source range). Strings are kept non-null by
 * their setters, and a speed of zero or less reads as 1.0.
 */
package unnamed;

import com.kwai.videoeditor.proto.kn.KeyPointInfo;
import com.kwai.videoeditor.proto.kn.TTSInfo;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;
import com.kwai.videoeditor.proto.kn.VideoAudioAssetModel;

import java.util.ArrayList;
import java.util.List;

/** An audio track of the project (music, sound effect, record, TTS) and the model it came from. */
public class AudioAsset extends ClipTrack {
    /**
     * Values of the type field; a new asset starts as music.
     */
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_SOUND_EFFECT = 2;
    public static final int TYPE_RECORD = 3;
    public static final int TYPE_TTS = 19;

    /**
     * The model this asset was built from; this class never writes to it, only clones it in
     * toModel and hands it to copies.
     */
    private final VideoAudioAssetModel model;
    /** Id, path and time ranges of the item. */
    private VideoAssetModel asset = new VideoAssetModel();
    private int type = TYPE_MUSIC;
    private long bindTrackId;
    private double volume = 1.0;
    private double fadeInDuration;
    private double fadeOutDuration;
    private String name = "";
    private String displayName = "";
    private String typeString = "";
    private String channelName = "";
    private int channelId;
    private String encryptId = "";
    private List<Double> chorusTimes = new ArrayList<>();
    private List<KeyPointInfo> keyPoints = new ArrayList<>();
    private TTSInfo ttsInfo;
    private double fileDurationValue;
    /** The audio row on the timeline and the online resource it came from; neither is saved in the model. */
    private int trackIndex;
    private String resourceId = "";

    public AudioAsset(VideoAudioAssetModel item) {
        this.model = item;
        // A null model, or one with no audio asset, leaves every field at its default, with an
        // empty asset model.
        if (item == null || item.getAudioAsset() == null) {
            return;
        }
        // Cloned so that later setId or range changes do not reach the source model.
        asset = item.getAudioAsset().clone();
        volume = item.getVolume();
        type = item.getType();
        bindTrackId = item.getBindTrackId();
        fadeInDuration = item.getFadeInDuration();
        fadeOutDuration = item.getFadeOutDuration();
        name = item.getName();
        displayName = item.getDisplayName();
        typeString = item.getTypeString();
        channelName = item.getChannelName();
        channelId = item.getChannelId();
        encryptId = item.getEncryptId();
        // The lists are copied, so adding to them here does not change the model's lists; the key
        // points themselves are shared until toModel clones them.
        chorusTimes = new ArrayList<>(item.getChorusTimes());
        keyPoints = new ArrayList<>(item.getKeyPoints());
        ttsInfo = item.getTtsInfo();
        fileDurationValue = item.getFileDuration();
    }

    /**
     * Starts from an empty model, with a fresh id from Clip.generateId and a speed of 1.0.
     */
    public static AudioAsset newInstance() {
        AudioAsset asset = new AudioAsset(new VideoAudioAssetModel());
        asset.setId(Clip.generateId());
        asset.setSpeed(1.0);
        return asset;
    }

    public VideoAudioAssetModel getModel() {
        return model;
    }

    /** A new model holding this asset; what the model held that this class does not (the wave) is kept. */
    public VideoAudioAssetModel toModel() {
        // Starting from a clone rather than the model itself leaves the original unchanged; a null
        // model gives a blank start.
        VideoAudioAssetModel out = model == null ? new VideoAudioAssetModel() : model.clone();
        out.setAudioAsset(asset.clone());
        out.setVolume(volume);
        out.setType(type);
        out.setBindTrackId(bindTrackId);
        out.setFadeInDuration(fadeInDuration);
        out.setFadeOutDuration(fadeOutDuration);
        out.setName(name);
        out.setDisplayName(displayName);
        out.setTypeString(typeString);
        out.setChannelName(channelName);
        out.setChannelId(channelId);
        out.setEncryptId(encryptId);
        out.setChorusTimes(new ArrayList<>(chorusTimes));
        // Key points are cloned one by one, so the returned model shares no key point with this
        // asset; ttsInfo is cloned the same way when present.
        List<KeyPointInfo> points = new ArrayList<>();
        for (KeyPointInfo point : keyPoints) {
            points.add(point.clone());
        }
        out.setKeyPoints(points);
        out.setTtsInfo(ttsInfo == null ? null : ttsInfo.clone());
        out.setFileDuration(fileDurationValue);
        return out;
    }

    private VideoAssetModel asset() {
        return asset;
    }

    /**
     * The id lives in the asset model, so getTrackId and getId always agree.
     */
    public long getId() {
        return asset().getAssetId();
    }

    public void setId(long id) {
        asset().setAssetId(id);
    }

    public long getTrackId() {
        return getId();
    }

    public String getPath() {
        return asset().getAssetPath();
    }

    public void setPath(String path) {
        // A null path is stored as empty.
        asset().setAssetPath(path == null ? "" : path);
    }

    /** Where the audio plays on the timeline (or inside its bound clip). */
    public TimeRange getDisplayRange() {
        // getTimeRange and getTrackRange return this same range, and setTimeRange writes it.
        return Clip.toRange(asset().getDisplayRange());
    }

    public void setDisplayRange(TimeRange range) {
        asset().setDisplayRange(Clip.toRangeModel(range));
    }

    public TimeRange getTimeRange() {
        return getDisplayRange();
    }

    public void setTimeRange(TimeRange range) {
        setDisplayRange(range);
    }

    public TimeRange getTrackRange() {
        return getDisplayRange();
    }

    /** The part of the audio file that is played. */
    public TimeRange getSourceRange() {
        // getClipTime and getClipRange return this too, and setClipRange writes it.
        return Clip.toRange(asset().getClipRange());
    }

    public void setSourceRange(TimeRange range) {
        asset().setClipRange(Clip.toRangeModel(range));
    }

    public TimeRange getClipTime() {
        return getSourceRange();
    }

    public TimeRange getClipRange() {
        return getSourceRange();
    }

    public void setClipRange(TimeRange range) {
        setSourceRange(range);
    }

    /** The whole of the original file. */
    public void setOriginRange(TimeRange range) {
        // The names cross here: this writes the asset model's source range, while getSourceRange
        // reads its clip range.
        asset().setSourceRange(Clip.toRangeModel(range));
    }

    public void setFileRange(TimeRange range) {
        // Only the range's length is kept, as the file duration, and its start is dropped; for
        // example, a range from 2 to 10 stores 8.
        setFileDuration(range.getDuration());
    }

    public void setFullRange(TimeRange range) {
        setOriginRange(range);
    }

    public void setMaxRange(TimeRange range) {
        setFileRange(range);
    }

    public void setStringId(String stringId) {
        setEncryptId(stringId);
    }

    public void setMusicType(String musicType) {
        setTypeString(musicType);
    }

    public void setChorusTimes(Double[] chorusTimes) {
        // The stored list is the fixed-size view that Arrays.asList makes of the array, so it
        // cannot grow, and writes to the array show through it.
        setChorusTimes(java.util.Arrays.asList(chorusTimes));
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public TimeRange getFileDuration() {
        // A stored duration of zero or less falls back to the end of the played range; for
        // example, 0 with a source range ending at 12 gives 0 to 12.
        double duration = fileDurationValue > 0 ? fileDurationValue : getSourceRange().getEndTime();
        return new TimeRange(0.0, duration);
    }

    public void setFileDuration(double duration) {
        this.fileDurationValue = duration;
    }

    public double getSpeed() {
        double speed = asset().getSpeed();
        // A speed of zero or less reads as 1.0, while setSpeed stores any value as given.
        return speed > 0 ? speed : 1.0;
    }

    public void setSpeed(double speed) {
        asset().setSpeed(speed);
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public long getBindTrackId() {
        return bindTrackId;
    }

    public long getBindClipId() {
        return bindTrackId;
    }

    public void setBindTrackId(long bindTrackId) {
        this.bindTrackId = bindTrackId;
    }

    public double getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(double fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public double getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(double fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public TimeRange getFadeConfig() {
        // Packs the fade-in length as the range start and the fade-out length as its end, so it is
        // not a time span: fades of 1 and 2 give (1, 2).
        return new TimeRange(fadeInDuration, fadeOutDuration);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAudioType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString == null ? "" : typeString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getDisplayName() {
        // An empty display name falls back to name; for example, name "Song" with no display name
        // shows "Song".
        return displayName.isEmpty() ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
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
        this.channelName = channelName == null ? "" : channelName;
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId == null ? "" : encryptId;
    }

    public List<Double> getChorusTimes() {
        // Returns the live list, so a caller's changes alter this asset directly.
        return chorusTimes;
    }

    public void setChorusTimes(List<Double> chorusTimes) {
        // Stores the given list itself, not a copy.
        this.chorusTimes = chorusTimes;
    }

    public List<KeyPointInfo> getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(List<KeyPointInfo> keyPoints) {
        this.keyPoints = keyPoints;
    }

    public TTSInfo getTtsInfo() {
        return ttsInfo;
    }

    public void setTtsInfo(TTSInfo ttsInfo) {
        this.ttsInfo = ttsInfo;
    }

    /** A working copy of the track, which an editor dialog changes before it saves back. */
    public AudioAsset getAudioClip() {
        return copy();
    }

    public AudioAsset copy() {
        // Built from the same model, then every field is overwritten, so edits made since
        // construction carry over; trackIndex and resourceId, which the constructor does not set,
        // are copied too.
        AudioAsset copy = new AudioAsset(model);
        // The asset model is cloned, so id and range changes on the copy do not reach this asset.
        copy.asset = asset.clone();
        copy.type = type;
        copy.bindTrackId = bindTrackId;
        copy.volume = volume;
        copy.fadeInDuration = fadeInDuration;
        copy.fadeOutDuration = fadeOutDuration;
        copy.name = name;
        copy.displayName = displayName;
        copy.typeString = typeString;
        copy.channelName = channelName;
        copy.channelId = channelId;
        copy.encryptId = encryptId;
        copy.chorusTimes = new ArrayList<>(chorusTimes);
        // The lists are new, but the key points and ttsInfo inside them are shared with this
        // asset, unlike in toModel.
        copy.keyPoints = new ArrayList<>(keyPoints);
        copy.ttsInfo = ttsInfo;
        copy.fileDurationValue = fileDurationValue;
        copy.trackIndex = trackIndex;
        copy.resourceId = resourceId;
        return copy;
    }
}
