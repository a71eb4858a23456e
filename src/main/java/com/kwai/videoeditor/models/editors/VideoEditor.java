/*
 * Holds one VideoProject and applies edits to it. Most edits change wrapper objects, write the
 * affected list back with a sync call, raise changeCount and, unless the caller asks for silence,
 * publish an OperationAction that observers read through observeOperations. Undo works on whole
 * project copies: pushStep keeps a history of named copies, and three one-slot copies (snapshot,
 * checkpoint, batch start) are each put back through restoreProject. After main-track insertions,
 * removals, splits, copies and reorders, relayoutMainTrack lays the clips end to end, and
 * insertions go before the trailer clip. hasChanges compares changeCount with a mark set by
 * beginEdit or by the first pushStep.
 */
package com.kwai.videoeditor.models.editors;

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.models.project.TrackType;
import com.kwai.videoeditor.models.project.VideoTrackInfo;
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect;
import com.kwai.videoeditor.proto.kn.AudioFilterModel;
import com.kwai.videoeditor.proto.kn.ChromaKeyConfig;
import com.kwai.videoeditor.proto.kn.PaddingAreaOptions;
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;
import com.kwai.videoeditor.proto.kn.TransitionParam;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel;
import com.kwai.videoeditor.proto.kn.VideoProjectState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.AudioAsset;
import unnamed.Clip;
import unnamed.CoverAsset;
import unnamed.EffectParams;
import unnamed.EditorStep;
import unnamed.StickerEffect;
import unnamed.TextTrackItem;
import unnamed.TimeRange;
import unnamed.TimelineUtils;
import unnamed.TrailerAsset;
import unnamed.VideoProject;

/**
 * The editor over one project. Every edit changes the project, counts as a change and is
 * announced to observers as an OperationAction; named steps (pushStep) form the undo history.
 */
public class VideoEditor {
    /**
     * The kind of change each edit publishes; updateBeauty and updateAllBeauty publish whatever
     * action their caller passes.
     */
    public enum OperationAction {
        NONE, PROJECT_CHANGE, COPY, SPLIT, DELETE, ADD, OTHER
    }

    public enum ActionType {
        NONE, BLENDING_MODE
    }

    public enum OperationType {
        NONE, UPDATE
    }

    /**
     * Shortest part splitClip may leave on either side of a cut, in display-range time.
     */
    private static final double MIN_SPLIT_DURATION = 0.1;
    /** How long the end trailer plays, in seconds. */
    private static final double TRAILER_SECONDS = 2.0;

    /**
     * restoreProject replaces this object outright, so a reference taken earlier from getProject
     * is no longer the edited project afterwards.
     */
    private VideoProject project;
    private final Object mvType;
    /**
     * Observers get only actions published after they subscribe; onNext runs them on the
     * publishing thread.
     */
    private final PublishSubject<OperationAction> operations = PublishSubject.create();
    /**
     * Named project copies; the first entry is the project as opened and cannot be popped, because
     * canPopStep needs two entries.
     */
    private final List<EditorStep> steps = new ArrayList<>();
    /**
     * Only ever incremented; change detection compares it with the two marks below.
     */
    private int changeCount;
    /**
     * The mark hasChanges compares against: set by beginEdit and by the first pushStep, and put
     * back to openedCount each time hasChanges is asked.
     */
    private int editStartCount;
    /**
     * The change count at the first pushStep, which is the project as opened.
     */
    private int openedCount;
    /**
     * Each of these three slots is cleared once restored, and all three by release.
     */
    private VideoProject snapshot;
    private VideoProject checkpoint;
    private VideoProject batchStart;
    private Runnable batchResetListener;
    private boolean released;
    /**
     * Set by applyBlendingMode and never cleared.
     */
    private boolean blendingModeApplied;
    /**
     * The playhead, used by addFaceMagicModel to choose the clip.
     */
    private double currentTime;
    private Object editorCallback;

    public VideoEditor(VideoProject project) {
        this(project, null);
    }

    public VideoEditor(VideoProject project, Object mvType) {
        this.project = project;
        this.mvType = mvType;
    }

    // ---- the project

    public VideoProject getProject() {
        return project;
    }

    public VideoProject project() {
        return project;
    }

    public VideoProject getVideoProject() {
        return project;
    }

    public VideoProject videoProject() {
        return project;
    }

    public VideoProject getTimeline() {
        return project;
    }

    public VideoProject getCurrentTimeline() {
        return project;
    }

    /**
     * The text-track list inside is copied at this call, so later edits do not show in it.
     */
    public TimeLineArgs getTimeLineArgs() {
        return new TimeLineArgs(project);
    }

    public Object getMvType() {
        return mvType;
    }

    /**
     * False only from release until init or prepare.
     */
    public boolean isReady() {
        return !released;
    }

    public boolean isProjectLoaded() {
        return project != null;
    }

    public boolean isEditorReady() {
        return isReady() && isProjectLoaded();
    }

    /** Readies the editor (again); changes since the editor opened or last saved stay counted. */
    public void init() {
        // Only clears the released flag; the project, counters and history stay as they were.
        released = false;
    }

    public void prepare() {
        init();
    }

    /**
     * The step history and project are kept, so popStep still works after release.
     */
    public void release() {
        released = true;
        snapshot = null;
        checkpoint = null;
        batchStart = null;
    }

    /** Replaces the whole project (undo to a saved copy, cancel of a dialog). */
    public void restoreProject(VideoProject restored) {
        if (restored == null) {
            return;
        }
        // Takes the given object itself, so later edits change it directly; that is why callers
        // clear their slot or pass a copy.
        project = restored;
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void resetProject(VideoProject restored) {
        restoreProject(restored);
    }

    public void reload() {
        // Publishes without counting a change, so hasChanges is not affected.
        project.refreshAssets();
        notifyOperation(OperationAction.PROJECT_CHANGE);
    }

    public void refresh() {
        notifyOperation(OperationAction.PROJECT_CHANGE);
    }

    public void update() {
        refresh();
    }

    public void refreshCallback() {
        refresh();
    }

    public void setEditorCallback() {
        editorCallback = null;
    }

    public void setEditorCallback(Object callback) {
        editorCallback = callback;
    }

    // ---- change notification

    public void notifyOperation(OperationAction action) {
        // Only publishes; counting is up to the caller.
        operations.onNext(action);
    }

    public void updateProject(OperationAction action, boolean syncTracks, boolean notify) {
        if (syncTracks) {
            // Writes every wrapper list back before the change is counted.
            syncTracks();
        }
        // Counted even when notify is false.
        changeCount++;
        if (notify) {
            notifyOperation(action);
        }
    }

    public void commit() {
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void notifyTrackChanged(TrackType type, long trackId) {
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void refreshTrack(long trackId) {
        changed(OperationAction.PROJECT_CHANGE);
    }

    public Observable<OperationAction> observeOperations() {
        // Hiding the subject keeps callers from pushing actions into it.
        return operations.hide();
    }

    public Observable<OperationAction> observeOperationActions() {
        return observeOperations();
    }

    public Observable<OperationAction> operationActions() {
        return observeOperations();
    }

    public Observable<OperationAction> observableAction() {
        return observeOperations();
    }

    public Observable<OperationAction> getOperationObservable() {
        return observeOperations();
    }

    /** Edits are announced whatever is set here: PicturePresenter turns this off and still listens for them. */
    public void setDataObserveEnabled(boolean enabled) {
    }

    /**
     * The usual end of an edit. Methods with a notify flag spell these two steps out so the count
     * happens even when they stay silent.
     */
    private void changed(OperationAction action) {
        changeCount++;
        notifyOperation(action);
    }

    /** Writes every wrapper list back into the project model. */
    public void syncTracks() {
        // Used when the edited asset's list is not known, as updateTransform does for anything but
        // a Clip.
        project.syncTrackAssets();
        project.syncOverlayTracks();
        project.syncAudioAssets();
        project.syncStickers();
        project.syncAnimatedSubAssets();
        project.syncEffects();
        project.syncSubtitleStickers();
    }

    // ---- change tracking, snapshots and undo steps

    public void beginEdit() {
        // After this, hasChanges reports only changes counted from this point.
        editStartCount = changeCount;
    }

    public void startEdit() {
        beginEdit();
    }

    public void markStepStart() {
        beginEdit();
    }

    /**
     * Changed since the open dialog began its edit (beginEdit and its kin), else since the draft was opened. A dialog
     * asks as it closes, which ends its edit: the next reader, the exit, counts every change since the opening again.
     */
    public boolean hasChanges() {
        // Example: opened at count 3, a dialog calls beginEdit at 5 and edits nothing, so it gets
        // false and the mark goes back to 3; the exit's hasChanges at count 5 then gives true.
        boolean changed = changeCount != editStartCount;
        editStartCount = openedCount;
        return changed;
    }

    public boolean isModified() {
        return hasChanges();
    }

    public boolean isEdited() {
        return hasChanges();
    }

    public void saveSnapshot() {
        // A later call overwrites the earlier copy.
        snapshot = project.copy();
    }

    public boolean hasSnapshot() {
        return snapshot != null;
    }

    public void restoreSnapshot() {
        if (snapshot != null) {
            // Restoring counts as a change and publishes PROJECT_CHANGE.
            restoreProject(snapshot);
            // The restored object is now the live project, so the slot is cleared to keep a later
            // restore from reusing an edited object.
            snapshot = null;
        }
    }

    public void saveCheckpoint() {
        checkpoint = project.copy();
        // A checkpoint also starts an edit, so hasChanges then covers only changes made after it.
        beginEdit();
    }

    public void restoreCheckpoint() {
        if (checkpoint != null) {
            restoreProject(checkpoint);
            checkpoint = null;
        }
    }

    public boolean canRestore() {
        return snapshot != null || checkpoint != null || canPopStep();
    }

    /** The listener is run (when it is a Runnable) if the batch edit is reverted. */
    public void beginBatchEdit(Object resetListener) {
        batchStart = project.copy();
        // A listener that is not a Runnable is dropped without notice.
        batchResetListener = resetListener instanceof Runnable ? (Runnable) resetListener : null;
    }

    public void endBatchEdit() {
        // Keeps the edits; only the copy and the listener are dropped.
        batchStart = null;
        batchResetListener = null;
    }

    public void revertBatchEdit() {
        if (batchStart != null) {
            restoreProject(batchStart);
            batchStart = null;
        }
        // The listener runs even when there was no batch copy to restore, and it stays registered,
        // so a second revert runs it again.
        if (batchResetListener != null) {
            batchResetListener.run();
        }
    }

    /**
     * Records the project as it is now as a named step of the undo history. The first step is the
     * project as opened (after the editor set it up): changes are counted from there.
     */
    public void pushStep(String name) {
        // Only the first step sets the marks. Example: two setup changes before it make
        // openedCount and editStartCount 2, and hasChanges stays false until a third change.
        if (steps.isEmpty()) {
            openedCount = editStartCount = changeCount;
        }
        // A copy is stored so that later edits leave the history untouched.
        steps.add(new EditorStep(name, project.copy()));
    }

    public void saveStep(String name) {
        pushStep(name);
    }

    public void saveStep(String name, Runnable done) {
        pushStep(name);
        if (done != null) {
            done.run();
        }
    }

    public int getStepCount() {
        return steps.size();
    }

    public boolean canPopStep() {
        return steps.size() > 1;
    }

    /** Undoes the last step; the callback gets (undone step, step now current). */
    public void popStep(Function1<Pair<EditorStep, EditorStep>, Unit> callback) {
        if (!canPopStep()) {
            return;
        }
        // Example: steps [opened, A, B] become [opened, A]; the project becomes a copy of A and
        // the callback gets (B, A).
        EditorStep undone = steps.remove(steps.size() - 1);
        EditorStep current = steps.get(steps.size() - 1);
        // A copy is restored so the step stays intact for a later pop; the restore counts as a
        // change, so hasChanges reports true even when this returns to the opened step.
        restoreProject(current.getProject().copy());
        if (callback != null) {
            callback.invoke(new Pair<>(undone, current));
        }
    }

    public void popStep() {
        popStep(null);
    }

    public void applyAction(Object action) {
        changed(OperationAction.PROJECT_CHANGE);
    }

    // ---- project properties

    public void setProjectId(long id) {
        // The timestamp is the project's id, and DraftDataManager names draft files after it.
        // These property setters neither count nor publish a change.
        project.setTimestamp(id);
    }

    public void setSourcePath(String path) {
        project.setRootDir(path);
    }

    public void setProjectState(VideoProjectState state) {
        project.setState(state);
    }

    public void setModifyTime(long time) {
        project.setModifiedTime(time);
    }

    public void setCurrentTime(double time) {
        // Only stored; nothing is published.
        currentTime = time;
    }

    public void updateCurrentTime(double time) {
        currentTime = time;
    }

    public void updatePlayTime(double time) {
        currentTime = time;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    /** 0 = original sound on, 1 = original sound of the main track muted; each clip keeps its volume for when it is heard again. */
    public void setMuteState(int state, boolean notify) {
        // Any state other than 1 unmutes, for example 2 acts like 0. The muted flag is set instead
        // of the volume, so each clip keeps its volume.
        project.setMuteFlag(state == 1);
        for (Clip clip : project.getTrackAssets()) {
            clip.getModel().setMuted(state == 1);
        }
        project.syncTrackAssets();
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    public void setApplyAllSoundChange(boolean applyAll) {
        // Publishes OTHER rather than PROJECT_CHANGE.
        project.getProjectModel().setLocked(applyAll);
        changed(OperationAction.OTHER);
    }

    public void setModifyTone(boolean modifyTone) {
        for (Clip clip : project.getTrackAssets()) {
            clip.setModifyTone(modifyTone);
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updatePaddingAreaOptions(PaddingAreaOptions options) {
        // Every main-track clip gets the same options; overlays are left unchanged.
        for (Clip clip : project.getTrackAssets()) {
            clip.getModel().setPaddingOptions(options);
        }
        project.syncTrackAssets();
        changed(OperationAction.PROJECT_CHANGE);
    }

    /** Sets the frame ratio; the project keeps its shorter side and takes the ratio (for "origin", its first clip's). */
    public void setVideoScaleType(int type) {
        project.setFrameCount(type);
        int[] clipSize = firstClipSize();
        // The project's shorter side; a project with no size yet (0 on either side) takes its
        // first clip's shorter side.
        int side = Math.min(project.getWidth(), project.getHeight());
        if (side <= 0) {
            side = Math.min(clipSize[0], clipSize[1]);
        }
        double ratio;
        switch (type) {
            case Clip.PlayerTrackType.ratio9To16: ratio = 9.0 / 16; break;
            case Clip.PlayerTrackType.ratio16To9: ratio = 16.0 / 9; break;
            case Clip.PlayerTrackType.ratio1To1: ratio = 1.0; break;
            case Clip.PlayerTrackType.ratio3To4: ratio = 3.0 / 4; break;
            case Clip.PlayerTrackType.ratio4To3: ratio = 4.0 / 3; break;
            case Clip.PlayerTrackType.ratio21To9: ratio = 21.0 / 9; break;
            // Any other type, the "origin" ratio, uses the first clip's width over height, or 0
            // when the height is unknown, which skips resizing below.
            default: ratio = clipSize[1] > 0 ? (double) clipSize[0] / clipSize[1] : 0.0;
        }
        if (side > 0 && ratio > 0) {
            // The longer side is rounded to an even number of pixels, as encoders need.
            project.setWidth(ratio >= 1 ? (int) Math.round(side * ratio / 2) * 2 : side);
            project.setHeight(ratio >= 1 ? side : (int) Math.round(side / ratio / 2) * 2);
        }
        // Counted and published even when the size could not be set.
        changed(OperationAction.PROJECT_CHANGE);
    }

    /** Width and height of the first main-track clip: its own, or else its file's as the SDK opens it. */
    private int[] firstClipSize() {
        List<Clip> clips = project.getTrackAssets();
        // {0, 0} is returned when there is no main-track clip or the file cannot be opened;
        // callers treat 0 as unknown.
        if (clips.isEmpty()) {
            return new int[] {0, 0};
        }
        Clip clip = clips.get(0);
        if (clip.getWidth() > 0 && clip.getHeight() > 0) {
            return new int[] {clip.getWidth(), clip.getHeight()};
        }
        try {
            EditorSdk2.TrackAsset asset = EditorSdk2Utils.openTrackAsset(clip.getPath());
            return new int[] {EditorSdk2Utils.getTrackAssetWidth(asset), EditorSdk2Utils.getTrackAssetHeight(asset)};
        } catch (IOException | EditorSdk2InternalErrorException e) {
            return new int[] {0, 0};
        }
    }

    // ---- clips

    public Clip findClip(long id) {
        // Searches the main track first, then the overlays; null when neither holds the id.
        for (Clip clip : project.getTrackAssets()) {
            if (clip.getId() == id) {
                return clip;
            }
        }
        for (Clip clip : project.getOverlayTracks()) {
            if (clip.getId() == id) {
                return clip;
            }
        }
        return null;
    }

    /** The main-track clip at the time; at a join of two clips, the one that starts there. */
    public Clip findClipAt(double time) {
        Clip found = null;
        for (Clip clip : project.getTrackAssets()) {
            // The loop keeps going after a match, so the last containing clip in track order wins.
            // Overlays are not searched, and a time outside every clip gives null.
            if (clip.getDisplayRange().contains(time)) {
                found = clip;
            }
        }
        return found;
    }

    private boolean isOverlay(Clip clip) {
        return project.getOverlayTracks().contains(clip);
    }

    /**
     * A clip found in neither list is written back as a main-track clip.
     */
    private void syncClipList(Clip clip) {
        if (isOverlay(clip)) {
            project.syncOverlayTracks();
        } else {
            project.syncTrackAssets();
        }
    }

    /** Lays the main track's clips end to end in their order. */
    public void relayoutMainTrack() {
        double position = 0.0;
        for (Clip clip : project.getTrackAssets()) {
            // The display length is the source length over speed, for example a 6 s range at speed
            // 2 takes 3 s.
            double duration = clip.getClipRange().getDuration() / clip.getSpeed();
            // Example: clips of 4 s and 3 s get [0, 4] and [4, 7], and the project duration
            // becomes 7. Earlier display starts and any gaps are discarded.
            clip.setDisplayRange(new TimeRange(position, position + duration));
            position += duration;
        }
        project.syncTrackAssets();
        project.setDuration(position);
    }

    public long addTrack(Clip clip) {
        // An id of 0 means none has been assigned yet.
        if (clip.getId() == 0L) {
            clip.setId(Clip.generateId());
        }
        // Picture-in-picture clips keep their own display range on the overlay list.
        if (clip.getTrackType() == Clip.PlayerTrackType.PICTURE_IN_PICTURE) {
            project.addOverlayTrack(clip);
        } else {
            // Other clips go before the trailer clip when there is one, so the trailer stays last.
            int trailerIndex = project.getTrackAssets().indexOf(TimelineUtils.getTrailerTrack(project));
            if (trailerIndex >= 0) {
                project.addTrackAssetAt(trailerIndex, clip);
            } else {
                project.addTrackAsset(clip);
            }
            relayoutMainTrack();
        }
        changed(OperationAction.ADD);
        return clip.getId();
    }

    public void addClips(Clip after, List<Clip> clips) {
        insertClips(after, clips, false, true);
    }

    /** Puts clips on the main track before or after the given clip (at the end when it is null). */
    public void insertClips(Clip anchor, List<Clip> clips, boolean before, boolean notify) {
        if (clips == null || clips.isEmpty()) {
            return;
        }
        List<Clip> track = new ArrayList<>(project.getTrackAssets());
        // Example: track [A, B, T] with trailer T; inserting after B gives index 2, while a null
        // anchor, or an anchor not on the track, gives 3, which is clamped to 2.
        int index = anchor == null ? track.size() : track.indexOf(anchor);
        if (index < 0) {
            index = track.size();
        } else if (anchor != null && !before) {
            index++;
        }
        int trailerIndex = track.indexOf(TimelineUtils.getTrailerTrack(project));
        if (trailerIndex >= 0 && index > trailerIndex) {
            index = trailerIndex;
        }
        for (Clip clip : clips) {
            if (clip.getId() == 0L) {
                clip.setId(Clip.generateId());
            }
        }
        project.addTrackAssetAtList(index, clips);
        relayoutMainTrack();
        // Counted even when notify is false.
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.ADD);
        }
    }

    public void replaceClip(long id, Clip replacement, boolean keepRange) {
        Clip old = findClip(id);
        if (old == null) {
            return;
        }
        if (keepRange) {
            // On the main track this range is replaced right after by relayoutMainTrack, which
            // takes the start from position and the length from the replacement's clip range and
            // speed.
            replacement.setDisplayRange(old.getDisplayRange());
        }
        if (isOverlay(old)) {
            List<Clip> overlays = new ArrayList<>(project.getOverlayTracks());
            overlays.set(overlays.indexOf(old), replacement);
            project.setOverlayTracks(overlays);
        } else {
            List<Clip> track = new ArrayList<>(project.getTrackAssets());
            track.set(track.indexOf(old), replacement);
            project.setTrackAssets(track);
            relayoutMainTrack();
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    /**
     * Cuts the clip at a project time; the clip keeps the first part and the returned new clip
     * holds the rest. Returns null when either part would be too short.
     */
    public Clip splitClip(Clip clip, double splitTime, boolean notify) {
        if (clip == null) {
            return null;
        }
        TimeRange display = clip.getDisplayRange();
        // Example: display [2, 6] split at 2.05 leaves 0.05 on the left, so it returns null; a
        // split at 4 goes ahead.
        if (splitTime - display.getStartTime() < MIN_SPLIT_DURATION || display.getEndTime() - splitTime < MIN_SPLIT_DURATION) {
            return null;
        }
        // Maps project time into the source, for example clip range start 10, display start 2,
        // speed 2, split at 4 gives 10 + (4 − 2)·2 = 14.
        double sourceSplit = clip.getClipRange().getStartTime() + (splitTime - display.getStartTime()) * clip.getSpeed();
        Clip second = clip.copy();
        second.setId(Clip.generateId());
        TimeRange clipRange = clip.getClipRange();
        // Continuing the example, the original keeps source [10, 14] shown at [2, 4], and the new
        // clip with a fresh id takes [14, old end] shown at [4, 6].
        clip.setClipRange(new TimeRange(clipRange.getStartTime(), sourceSplit));
        clip.setDisplayRange(new TimeRange(display.getStartTime(), splitTime));
        second.setClipRange(new TimeRange(sourceSplit, clipRange.getEndTime()));
        second.setDisplayRange(new TimeRange(splitTime, display.getEndTime()));
        if (isOverlay(clip)) {
            List<Clip> overlays = new ArrayList<>(project.getOverlayTracks());
            // The second part goes right after the original in its own list.
            overlays.add(overlays.indexOf(clip) + 1, second);
            project.setOverlayTracks(overlays);
        } else {
            project.addTrackAssetAt(project.getTrackAssets().indexOf(clip) + 1, second);
            relayoutMainTrack();
        }
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.SPLIT);
        }
        return second;
    }

    public Clip splitClip(Clip clip, double splitTime) {
        return splitClip(clip, splitTime, true);
    }

    public Clip copyClip(Clip clip) {
        if (clip == null) {
            return null;
        }
        // The copy gets a fresh id and goes right after the original. On the main track, relayout
        // moves later clips back by its length; an overlay copy keeps the same display range as
        // the original.
        Clip copy = clip.copy();
        copy.setId(Clip.generateId());
        if (isOverlay(clip)) {
            project.addOverlayTrackAt(project.getOverlayTracks().indexOf(clip) + 1, copy);
        } else {
            project.addTrackAssetAt(project.getTrackAssets().indexOf(clip) + 1, copy);
            relayoutMainTrack();
        }
        changed(OperationAction.COPY);
        return copy;
    }

    public Clip copyClip(long id) {
        return copyClip(findClip(id));
    }

    public void removeClip(long id) {
        Clip clip = findClip(id);
        if (clip == null) {
            return;
        }
        // Removing a main-track clip closes the gap through relayout; removing an overlay moves
        // nothing else.
        if (isOverlay(clip)) {
            project.removeOverlayTrack(clip);
        } else {
            project.removeTrackAsset(clip);
            relayoutMainTrack();
        }
        changed(OperationAction.DELETE);
    }

    public void deleteClip(long id) {
        removeClip(id);
    }

    /**
     * Looks only at the main track, through findClipAt.
     */
    public void deleteClip(double time) {
        Clip clip = findClipAt(time);
        if (clip != null) {
            removeClip(clip.getId());
        }
    }

    /** Puts the main track's clips in the order of the given tracks (by clip id). */
    public void sortTracks(List<VideoTrackInfo> sorted) {
        project.sortTrackAssets(sorted);
        // The new order gives new display ranges.
        relayoutMainTrack();
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void rotateClip(long id, int rotation) {
        Clip clip = findClip(id);
        if (clip == null) {
            return;
        }
        // This and the following setters change the clip, write back only its own list, then count
        // and publish.
        clip.setRotation(rotation);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void rotateClip(double time, int rotation) {
        Clip clip = findClipAt(time);
        if (clip != null) {
            rotateClip(clip.getId(), rotation);
        }
    }

    public void setReversed(long id, boolean reversed) {
        Clip clip = findClip(id);
        if (clip == null) {
            return;
        }
        clip.setReversed(reversed);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void setFitType(long id, int fitType) {
        Clip clip = findClip(id);
        if (clip == null) {
            return;
        }
        clip.setFitType(fitType);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updateTransform(Object asset) {
        // A Clip writes back only its own list; anything else writes back every list.
        if (asset instanceof Clip) {
            syncClipList((Clip) asset);
        } else {
            syncTracks();
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updateTrackOpacity(TrackType type, long clipId) {
        Clip clip = findClip(clipId);
        // The change is counted and published even when no clip has this id.
        if (clip != null) {
            syncClipList(clip);
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updateTransition(long clipId, TransitionParam transition) {
        Clip clip = findClip(clipId);
        if (clip == null) {
            return;
        }
        setTransition(clip, transition);
    }

    public void setTransition(Clip clip, TransitionParam transition) {
        clip.setTransition(transition);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public TimeRange getTrackRange(Object asset) {
        if (asset instanceof Clip) {
            return ((Clip) asset).getDisplayRange();
        }
        if (asset instanceof AudioAsset) {
            return ((AudioAsset) asset).getDisplayRange();
        }
        if (asset instanceof StickerEffect) {
            return ((StickerEffect) asset).getDisplayRange();
        }
        if (asset instanceof TextTrackItem) {
            return ((TextTrackItem) asset).getDisplayRange();
        }
        // Any other asset type gives null.
        return null;
    }

    public void setAssetVolume(long id, double volume, int notify) {
        // The id is looked up among clips first, then among audio assets; an unknown id changes
        // and counts nothing. notify publishes when it is non-zero.
        Clip clip = findClip(id);
        if (clip != null) {
            clip.setVolume(volume);
            syncClipList(clip);
        } else {
            AudioAsset audio = project.getAudioAssetById(id);
            if (audio == null) {
                return;
            }
            audio.setVolume(volume);
            project.syncAudioAssets();
        }
        changeCount++;
        if (notify != 0) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    public void updateTrackAudioFilter(long clipId, double volume, AudioFilterModel filter, boolean notify) {
        Clip clip = findClip(clipId);
        if (clip == null) {
            return;
        }
        clip.setVolume(volume);
        clip.setAudioFilter(filter);
        syncClipList(clip);
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    public void updateTrackAudioFilter(double time, double volume, AudioFilterModel filter, boolean notify, boolean keepUi) {
        // Only main-track clips are found by time.
        Clip clip = findClipAt(time);
        if (clip != null) {
            updateTrackAudioFilter(clip.getId(), volume, filter, notify);
        }
    }

    public void updateAllAudioFilter(double volume, AudioFilterModel filter, boolean notify, boolean keepUi) {
        // Sets the same volume and filter on every main-track clip; overlays are untouched.
        for (Clip clip : project.getTrackAssets()) {
            clip.setVolume(volume);
            clip.setAudioFilter(filter);
        }
        project.syncTrackAssets();
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    // ---- key frames

    public void addKeyFrame(Clip clip, PropertyKeyFrame keyFrame) {
        List<PropertyKeyFrame> frames = new ArrayList<>(clip.getModel().getPropertyKeyFrames());
        // Added at the end of the list; there is no ordering or duplicate check here.
        frames.add(keyFrame);
        clip.getModel().setPropertyKeyFrames(frames);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void deleteKeyFrame(Clip clip, Object time) {
        // A time that is not a Number is ignored.
        if (time instanceof Number) {
            deleteKeyFrame(clip, ((Number) time).doubleValue());
        }
    }

    public void deleteKeyFrame(Clip clip, double keyFrameTime) {
        List<PropertyKeyFrame> frames = new ArrayList<>();
        for (PropertyKeyFrame frame : clip.getModel().getPropertyKeyFrames()) {
            // Every frame within 1e-6 of the time is removed, and the others keep their order.
            if (Math.abs(frame.getTimeStamp() - keyFrameTime) > 1e-6) {
                frames.add(frame);
            }
        }
        clip.getModel().setPropertyKeyFrames(frames);
        syncClipList(clip);
        changed(OperationAction.PROJECT_CHANGE);
    }

    // ---- face magic

    private Clip clipOfFaceMagic(long faceMagicId) {
        // Looks only at the main track and returns the first clip holding the id.
        for (Clip clip : project.getTrackAssets()) {
            for (VideoFaceMagicModel model : clip.getFaceMagics()) {
                if (model.getId() == faceMagicId) {
                    return clip;
                }
            }
        }
        return null;
    }

    public void removeFaceMagic(long faceMagicId, boolean notify) {
        Clip clip = clipOfFaceMagic(faceMagicId);
        if (clip == null) {
            return;
        }
        List<VideoFaceMagicModel> kept = new ArrayList<>();
        // Every model with this id on that clip is dropped.
        for (VideoFaceMagicModel model : clip.getFaceMagics()) {
            if (model.getId() != faceMagicId) {
                kept.add(model);
            }
        }
        clip.setFaceMagics(kept);
        project.syncTrackAssets();
        changeCount++;
        if (notify) {
            notifyOperation(OperationAction.DELETE);
        }
    }

    public void deleteFaceMagic(long faceMagicId, boolean notify) {
        removeFaceMagic(faceMagicId, notify);
    }

    /** Adds the face magic to the main-track clip playing at the current time. */
    public void addFaceMagicModel(VideoFaceMagicModel faceMagic, Number clipDuration) {
        Clip clip = findClipAt(currentTime);
        // Outside every clip, the face magic goes to the first main-track clip; an empty main
        // track drops it without counting a change.
        if (clip == null && !project.getTrackAssets().isEmpty()) {
            clip = project.getTrackAssets().get(0);
        }
        if (clip == null) {
            return;
        }
        List<VideoFaceMagicModel> list = new ArrayList<>(clip.getFaceMagics());
        list.add(faceMagic);
        clip.setFaceMagics(list);
        project.syncTrackAssets();
        changed(OperationAction.ADD);
    }

    public void setFaceMagicRange(long faceMagicId, Number clipDurationValue, double startTime, double duration, int notify) {
        double clipDuration = clipDurationValue.doubleValue();
        Clip clip = clipOfFaceMagic(faceMagicId);
        if (clip == null) {
            return;
        }
        for (VideoFaceMagicModel model : clip.getFaceMagics()) {
            if (model.getId() == faceMagicId) {
                // Example: clip duration 5, start 4, duration 3 gives start 4, end 5, stored
                // duration 1; a start of −1 becomes 0.
                double start = Math.max(0.0, Math.min(startTime, clipDuration));
                double end = Math.min(clipDuration, start + duration);
                com.kwai.videoeditor.proto.kn.TimeRangeModel range = new com.kwai.videoeditor.proto.kn.TimeRangeModel();
                range.setStart(start);
                range.setDuration(end - start);
                model.setDisplayRange(range);
            }
        }
        project.syncTrackAssets();
        changeCount++;
        if (notify != 0) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    // ---- audio

    public long addAudioAsset(AudioAsset audio) {
        // Audio ids come from the same generator as clip ids.
        if (audio.getId() == 0L) {
            audio.setId(Clip.generateId());
        }
        project.addAudioAsset(audio);
        changed(OperationAction.ADD);
        return audio.getId();
    }

    public void deleteAudio(long id) {
        AudioAsset audio = project.getAudioAssetById(id);
        if (audio == null) {
            return;
        }
        project.removeAudioAsset(audio);
        changed(OperationAction.DELETE);
    }

    public void deleteAudioAsset(long id) {
        deleteAudio(id);
    }

    public void deleteAudioAssets(Long[] ids) {
        // Counted and published even when no id matched.
        project.removeAudioAssetsByIds(ids);
        changed(OperationAction.DELETE);
    }

    /** Moves the audio inside the source file: plays [startTime, endTime] of it. */
    public void updateAudioTrack(long id, double startTime, double endTime, int notify) {
        AudioAsset audio = project.getAudioAssetById(id);
        if (audio == null) {
            return;
        }
        // Only the part of the file that is played changes; the display range stays.
        audio.setSourceRange(new TimeRange(startTime, endTime));
        project.syncAudioAssets();
        changeCount++;
        if (notify != 0) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    /** Binds the audio to a clip so it moves with it; times are inside the clip. */
    public void bindAudioToTrack(long audioId, long clipId, double start, double end, int notify) {
        AudioAsset audio = project.getAudioAssetById(audioId);
        if (audio == null) {
            return;
        }
        audio.setBindTrackId(clipId);
        // Here the display range holds the times inside the bound clip.
        audio.setDisplayRange(new TimeRange(start, end));
        project.syncAudioAssets();
        changeCount++;
        if (notify != 0) {
            notifyOperation(OperationAction.PROJECT_CHANGE);
        }
    }

    public void attachAudioToVideo(long audioId, long clipId, double start, double duration, int notify) {
        bindAudioToTrack(audioId, clipId, start, start + duration, notify);
    }

    /** Binds the audio at the position in the clip, cut to end with the project. */
    public void attachTrackToClip(long audioId, long clipId, double position, double duration, int notify) {
        Clip clip = project.getClipById(clipId);
        // The time from the audio's project start to the project end. Example: total 20, clip
        // start 8, position 2 gives room 10; an unknown clip counts as starting at 0.
        double room = TimelineUtils.getTotalDuration(project) - position - (clip != null ? clip.getDisplayRange().getStartTime() : 0.0);
        AudioAsset audio = project.getAudioAssetById(audioId);
        // Continuing the example, a duration of 12 is cut to 10 and the source range is shortened
        // to match; when room is 0 or less, the duration is kept.
        if (audio != null && room > 0 && room < duration) {
            double sourceStart = audio.getSourceRange().getStartTime();
            audio.setFileDuration(audio.getFileDuration().getDuration());
            audio.setSourceRange(new TimeRange(sourceStart, sourceStart + room));
            duration = room;
        }
        bindAudioToTrack(audioId, clipId, position, position + duration, notify);
    }

    public void updateAudioFilter(AudioFilterModel filter) {
        project.setAudioFilter(filter);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void addTtsAudioAndSubtitle(AudioAsset audio, TextTrackItem subtitle, boolean addSubtitle) {
        if (audio.getId() == 0L) {
            audio.setId(Clip.generateId());
        }
        project.addAudioAsset(audio);
        // The subtitle is added only when asked for and present; both together count as one
        // change.
        if (addSubtitle && subtitle != null) {
            project.addSubtitleSticker(subtitle);
        }
        changed(OperationAction.ADD);
    }

    // ---- stickers, text, effects

    public void addSticker(StickerEffect sticker) {
        project.addSticker(sticker);
        changed(OperationAction.ADD);
    }

    public void removeSticker(long id) {
        StickerEffect sticker = project.getStickerById(id);
        if (sticker == null) {
            return;
        }
        project.removeSticker(sticker);
        changed(OperationAction.DELETE);
    }

    public void clearStickers() {
        // Replaced with an empty list.
        project.setStickerList(Collections.<StickerEffect>emptyList());
        changed(OperationAction.DELETE);
    }

    public TextTrackItem findTextTrack(long id) {
        for (TextTrackItem item : project.getSubtitleStickers()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void updateTextTrack(TextTrackItem item) {
        // Writes back the whole subtitle list rather than only the given item.
        project.syncSubtitleStickers();
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void deleteSubtitles(long id) {
        TextTrackItem item = findTextTrack(id);
        if (item == null) {
            return;
        }
        project.removeSubtitleSticker(item);
        changed(OperationAction.DELETE);
    }

    public void addVideoEffect(VideoEffect effect) {
        project.addEffect(effect);
        changed(OperationAction.ADD);
    }

    public void removeVideoEffect(long id) {
        VideoEffect effect = project.findEffectById(id);
        if (effect == null) {
            return;
        }
        project.removeEffect(effect);
        changed(OperationAction.DELETE);
    }

    public VideoEffect copyVideoEffect(long id) {
        VideoEffect effect = project.findEffectById(id);
        if (effect == null) {
            return null;
        }
        VideoEffect copy = effect.copy();
        // The copy gets a fresh asset id so it does not share the original's.
        copy.toModel().getVideoAsset().setAssetId(Clip.generateId());
        project.addEffect(copy);
        changed(OperationAction.COPY);
        return copy;
    }

    public void replaceVideoEffect(long oldId, VideoEffect effect) {
        VideoEffect old = project.findEffectById(oldId);
        if (old != null) {
            // The new effect is added even when no effect had the old id.
            project.removeEffect(old);
        }
        project.addEffect(effect);
        changed(OperationAction.PROJECT_CHANGE);
    }

    // ---- look of the clips: filter, beauty, chroma key

    public void applyFilter(long clipId, Object filter) {
        Clip clip = findClip(clipId);
        if (clip == null) {
            return;
        }
        clip.setFilter(filter);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void applyFilterToAll(Object filter) {
        for (Clip clip : project.getTrackAssets()) {
            clip.setFilter(filter);
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updateBeauty(long clipId, EffectParams params, OperationAction action) {
        Clip clip = findClip(clipId);
        if (clip == null) {
            return;
        }
        // Publishes whatever action the caller passes.
        clip.setBeautyParams(params);
        changed(action);
    }

    public void updateAllBeauty(EffectParams params, OperationAction action) {
        for (Clip clip : project.getTrackAssets()) {
            clip.setBeautyParams(params);
        }
        changed(action);
    }

    public void updateChromaKeyConfig(Object segment, ChromaKeyConfig config) {
        // The change is counted and published even when the segment is not a Clip.
        if (segment instanceof Clip) {
            Clip clip = (Clip) segment;
            clip.getModel().setChromaKey(config);
            syncClipList(clip);
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    // ---- cover and trailer

    public void updateCoverAsset(CoverAsset cover) {
        project.setCoverAsset(cover);
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void updateCover(Object cover) {
        if (cover instanceof CoverAsset) {
            updateCoverAsset((CoverAsset) cover);
        } else {
            changed(OperationAction.PROJECT_CHANGE);
        }
    }

    public void replaceTrailerAsset(Object trailer) {
        // Anything but a TrailerAsset removes the trailer, so placeTrailerClip removes the old
        // trailer clip and adds none.
        project.setTrailerAsset(trailer instanceof TrailerAsset ? (TrailerAsset) trailer : null);
        placeTrailerClip();
        changed(OperationAction.PROJECT_CHANGE);
    }

    /** Puts the project's trailer back at the end; emits whether the project has a trailer. */
    public Observable<Boolean> addTrailer() {
        // Nothing happens until subscription; the work then runs on the subscriber's thread.
        return Observable.fromCallable(() -> {
            TrailerAsset trailer = project.getTrailerAsset();
            if (trailer == null) {
                return false;
            }
            project.setTrailerAsset(trailer);
            placeTrailerClip();
            changed(OperationAction.ADD);
            return true;
        });
    }

    /** Sets the trailer built from the chosen item; emits whether one was set. */
    public Observable<Boolean> addTrailer(Object item) {
        return Observable.fromCallable(() -> {
            if (item instanceof TrailerAsset) {
                project.setTrailerAsset((TrailerAsset) item);
                placeTrailerClip();
                changed(OperationAction.ADD);
                return true;
            }
            // An item that is not a trailer changes nothing and reports whether a trailer already
            // exists.
            return project.getTrailerAsset() != null;
        });
    }

    /** Sets the chosen end trailer, fetching its template first; emits whether one was set. */
    public Observable<Boolean> addTrailer(com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean item) {
        // If building the trailer throws, the error reaches the subscriber and nothing is set.
        return Observable.fromCallable(() -> com.kwai.videoeditor.utils.TrailerApplierKt.buildTrailerAsset(item))
                .flatMap(trailer -> addTrailer((Object) trailer));
    }

    /** The player and timeline know the trailer as the main track's last clip (TRAILER type), which this puts in place of the old one. */
    private void placeTrailerClip() {
        Clip old = TimelineUtils.getTrailerTrack(project);
        if (old != null) {
            project.removeTrackAsset(old);
        }
        TrailerAsset trailer = project.getTrailerAsset();
        if (trailer != null) {
            // The start of 0 is replaced by relayout, which puts the trailer after the last clip,
            // for example clips ending at 7 give [7, 9].
            project.addTrackAsset(trailerClip(trailer, 0.0));
        }
        relayoutMainTrack();
    }

    /** The main track's clip (TRAILER type) that shows [trailer], starting at [start] seconds. */
    public static Clip trailerClip(TrailerAsset trailer, double start) {
        Clip clip = Clip.create();
        clip.setTrackType(Clip.PlayerTrackType.TRAILER);
        VideoAssetModel asset = trailer.toModel().getAsset();
        // A trailer model without an asset gives an empty path.
        clip.setPath(asset != null ? asset.getAssetPath() : "");
        // Every trailer clip is TRAILER_SECONDS long, whatever its asset.
        clip.setClipRange(new TimeRange(0.0, TRAILER_SECONDS));
        clip.setDisplayRange(new TimeRange(start, start + TRAILER_SECONDS));
        return clip;
    }

    public void updateVideoEditorTail() {
        changed(OperationAction.PROJECT_CHANGE);
    }

    /** Writes a changed picture-in-picture segment back into the project, without notifying. */
    public void updatePipSegment(unnamed.Segment segment) {
        // Nothing is counted or published, so hasChanges does not see this.
        if (segment instanceof Clip) {
            syncClipList((Clip) segment);
        }
    }

    /** Writes a changed segment (the one with this id) back into the project, without notifying. */
    public void updateSegment(long id, unnamed.Segment segment) {
        // The segment itself is used when it is a Clip; otherwise the clip is looked up by id.
        Clip clip = segment instanceof Clip ? (Clip) segment : findClip(id);
        if (clip != null) {
            syncClipList(clip);
        }
    }

    public void updateSticker(StickerEffect sticker, boolean notify) {
        // The sticker list is always written back, but it is counted only when notify is true.
        project.syncStickers();
        if (notify) {
            changed(OperationAction.PROJECT_CHANGE);
        }
    }

    /** Records an edit of one asset as a project change. */
    public void recordAction(long assetId, TrackType trackType, OperationType operationType, ActionType actionType) {
        changed(OperationAction.PROJECT_CHANGE);
    }

    public void applyBlendingMode(Object mode, int state) {
        // The flag is set before the type check, so an unknown mode sets it too.
        blendingModeApplied = true;
        if (mode instanceof unnamed.IBlendingMode) {
            // For a known mode the helper does the work, and this method counts nothing itself.
            unnamed.BlendingModeUtilsKt.setBlendingMode(this, (unnamed.IBlendingMode) mode, state);
            return;
        }
        changed(OperationAction.PROJECT_CHANGE);
    }

    public boolean isBlendingModeApplied() {
        return blendingModeApplied;
    }

    /** Time-line arguments handed to text-track lookups: the project's text tracks. */
    public static class TimeLineArgs {
        public final List<TextTrackItem> mTextTrackAssets;
        public final VideoProject project;

        TimeLineArgs(VideoProject project) {
            this.project = project;
            // A copy taken now, while project stays the live object.
            this.mTextTrackAssets = new ArrayList<>(project.getSubtitleStickers());
        }
    }
}
