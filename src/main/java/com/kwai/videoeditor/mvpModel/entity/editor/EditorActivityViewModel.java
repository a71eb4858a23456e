/*
 * Holds the editor screen's shared state as LiveData fields and Rx subjects. Presenters write
 * through the setters and listen through the getters or the public fields. Most setters call
 * setValue, so they must run on the main thread; unSelectCurrentTrackData(false) is the one place
 * that uses postValue. Making the cover before a draft save or a publish is a request and answer
 * pair: a public field asks for the cover, and a private field carries the result back.
 */
package com.kwai.videoeditor.mvpModel.entity.editor;

import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicEntity;
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.kwai.videoeditor.models.project.TrackType;
import com.kwai.videoeditor.mvpModel.entity.AssetMoveInfo;
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData;
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.widget.dialog.EditorDialogType;

import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import unnamed.PopWindowState;
import unnamed.VideoResolution;

/**
 * State of the editor screen shared by its presenters. Payloads whose classes belong to the
 * feature parts (sticker, effect, transition, face magic, album...) are held without a type
 * argument; each observer names its own type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EditorActivityViewModel extends ViewModel {
    public enum ColorPickerAction {
        SHOW, DISMISS, RESET, MOVE
    }

    // Each change stores a new SelectTrackData instead of editing the one already held.
    private final MutableLiveData<SelectTrackData> selectTrackData = new MutableLiveData<>();
    private final MutableLiveData<PopWindowState> popWindowState = new MutableLiveData<>();
    private final MutableLiveData<Integer> action = new MutableLiveData<>(0); // the editor opens on the edit (trim) menu, action 0
    private final MutableLiveData<Double> selectedKeyFrame = new MutableLiveData<>();
    private final MutableLiveData<StickerUpdateInfo> stickerAction = new MutableLiveData<>();
    private final MutableLiveData<EditorTransitionDialogPresenter.TransitionChangeAction> videoTransition = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomTabPos = new MutableLiveData<>();
    private final MutableLiveData<Integer> initEditorMode = new MutableLiveData<>();
    // Keyed by exact play time, so 1000 and 1001 are separate entries. This class only ever adds
    // entries to the map.
    private final java.util.Map<Long, Integer> pictureAdjustSelectedIndex = new java.util.HashMap<>();
    // setAssetMoveInfo updates this field and the subject below together. The field starts with a
    // default AssetMoveInfo, while the subject starts with no value at all.
    private AssetMoveInfo assetMoveInfo = new AssetMoveInfo();
    private final BehaviorSubject<AssetMoveInfo> assetMoveInfoSubject = BehaviorSubject.create();

    public final MutableLiveData<String> stepName = new MutableLiveData<>();
    public final MutableLiveData<Boolean> popStep = new MutableLiveData<>();
    public final MutableLiveData<Boolean> saveProject = new MutableLiveData<>();
    public final MutableLiveData<Boolean> backStepEnable = new MutableLiveData<>();
    public final MutableLiveData<String> loading = new MutableLiveData<>();
    public final MutableLiveData<VideoResolution> videoResolution = new MutableLiveData<>();
    public final MutableLiveData<Integer> videoScaleType = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isTimeLineScrolling = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isIntranscoding = new MutableLiveData<>();
    public final MutableLiveData<String> subtitleStickerAssetUpdate = new MutableLiveData<>();
    public final MutableLiveData videoEffectOperation = new MutableLiveData();
    public final MutableLiveData faceMagicOperation = new MutableLiveData();
    public final MutableLiveData<FaceMagicEntity> faceMagicAdd = new MutableLiveData<>();
    public final MutableLiveData<QAlbum> pickedAlbum = new MutableLiveData<>();
    public final MutableLiveData guideViewType = new MutableLiveData();
    public final MutableLiveData<List<Media>> insertPicVideo = new MutableLiveData<>();
    public final MutableLiveData<Long> videoSort = new MutableLiveData<>();
    public final MutableLiveData<Boolean> updateTrailer = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchToSeniorMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isTimeAxisHeightChange = new MutableLiveData<>();
    public final MutableLiveData previewTextAnimationType = new MutableLiveData();
    public final MutableLiveData<Boolean> getPreviewLayoutSizeChangeTag = new MutableLiveData<>();
    public final MutableLiveData<Boolean> createFinalCoverBeforeSaveDraft = new MutableLiveData<>();
    public final MutableLiveData<Boolean> createFinalCoverBeforePublish = new MutableLiveData<>();
    public final MutableLiveData<Boolean> createFinalCoverBeforeExportFinish = new MutableLiveData<>();
    // Private, and reached through getCreateFinalCoverBeforeSaveDraftFinish(). It is written by
    // createFinalCoverBeforeSaveDraftFinish with the result of making the cover.
    private final MutableLiveData<Boolean> createFinalCoverBeforeSaveDraftDone = new MutableLiveData<>();
    private final MutableLiveData<Boolean> createFinalCoverBeforePublishDone = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionBeforeExPort = new MutableLiveData<>();
    // Being a BehaviorSubject, it hands a new subscriber the last action first; for example, a
    // presenter that subscribes after SHOW still receives SHOW.
    public final BehaviorSubject<ColorPickerAction> colorPickerAction = BehaviorSubject.create();
    // These raw PublishSubjects reach only subscribers that are already attached when a value is
    // emitted, and each subscriber casts the payload to its own type.
    public final PublishSubject addMaskAction = PublishSubject.create();
    public final PublishSubject clickListener = PublishSubject.create();
    public final PublishSubject<Boolean> getPopStepSucess = PublishSubject.create();
    public final BehaviorSubject<Boolean> getPreviewPlayerState = BehaviorSubject.create();
    // With LATEST backpressure, a slow subscriber skips intermediate moves and receives the newest
    // move once it catches up. Because the source is a BehaviorSubject, a new subscriber first
    // receives the last move sent.
    public final Flowable<AssetMoveInfo> getAssetMoveInfoFlowable = assetMoveInfoSubject.toFlowable(BackpressureStrategy.LATEST);

    // ---- selection

    public MutableLiveData<SelectTrackData> getSelectTrackData() {
        return selectTrackData;
    }

    /** A track of no type (the timeline's deselection hands one) selects nothing. */
    public void setSelectTrackData(long id, TrackType type) {
        // For example, (0, null) with nothing selected returns early, and (0, null) while track 5
        // is selected stores (0, null, false), which clears the selection. Passing (7, any
        // non-null type) stores (7, that type, true).
        SelectTrackData current = selectTrackData.getValue();
        // No track (the timeline's word for a marker it deselected) while nothing is selected changes nothing.
        if (id == 0 && type == null && (current == null || !current.isSelect())) {
            return;
        }
        selectTrackData.setValue(new SelectTrackData(id, type, type != null));
    }

    // A null clip is ignored; it is not treated as a deselection.
    public void setSelectTrackData(unnamed.Clip clip, TrackType type) {
        if (clip != null) {
            setSelectTrackData(clip.getId(), type);
        }
    }

    // Stores exactly the values given, without the early return of the two-argument form.
    public void setSelectTrackData(long id, TrackType type, boolean isSelect) {
        selectTrackData.setValue(new SelectTrackData(id, type, isSelect));
    }

    public void unSelectCurrentTrackData() {
        unSelectCurrentTrackData(true);
    }

    /** Keeps the current id and type but marks them not selected. */
    public void unSelectCurrentTrackData(boolean notify) {
        SelectTrackData current = selectTrackData.getValue();
        if (current == null) {
            return;
        }
        // The id and type are kept so that observers can tell which item lost its selection.
        SelectTrackData cleared = new SelectTrackData(current.getId(), current.getType(), false);
        // When notify is true, setValue delivers now, on the main thread that calls it. When it is
        // false, postValue may be called from any thread and delivers later on the main thread; if
        // several values are posted before delivery, only the last one arrives.
        if (notify) {
            selectTrackData.setValue(cleared);
        } else {
            selectTrackData.postValue(cleared);
        }
    }

    public TrackType getTrackType() {
        SelectTrackData current = selectTrackData.getValue();
        // UN_KNOWN is returned only before anything has been stored. After a deselection through
        // (0, null), the stored type is null and null is returned. The type is returned even when
        // isSelect is false.
        return current == null ? TrackType.UN_KNOWN : current.getType();
    }

    public void tracksSort(long trackId) {
        videoSort.setValue(trackId);
    }

    public MutableLiveData<Double> getSelectedKeyFrame() {
        return selectedKeyFrame;
    }

    public void setSelectedKeyFrame(Object keyFrame) {
        // The parameter is cast, so a caller must pass a Double or null; any other type throws
        // ClassCastException. setStickerAction, setVideoTransition, setFaceMagicAdd and
        // setPickedAlbum keep the same rule for their own types.
        selectedKeyFrame.setValue((Double) keyFrame);
    }

    // ---- dialogs and actions

    public MutableLiveData<PopWindowState> getPopWindowState() {
        return popWindowState;
    }

    public void setPopWindowState(PopWindowState state) {
        popWindowState.setValue(state);
    }

    public boolean isStickerPopWindowOpen() {
        PopWindowState state = popWindowState.getValue();
        // A state that was never set counts as false, as does a hidden dialog or any dialog other
        // than the sticker dialog.
        return state != null && state.isShowing() && state.getDialogType() == EditorDialogType.STICKER;
    }

    public MutableLiveData<Integer> getAction() {
        return action;
    }

    public void setAction(int value) {
        action.setValue(value);
    }

    public void showLoading(String message) {
        // dismissLoading() writes null, so a null message is turned into an empty string to keep
        // it apart from a dismissal.
        loading.setValue(message == null ? "" : message);
    }

    public void showLoading(Object dialog) {
        // The argument is never read; this writes the same empty message as showLoading(null).
        loading.setValue("");
    }

    public void dismissLoading() {
        loading.setValue(null);
    }

    public MutableLiveData<StickerUpdateInfo> getStickerAction() {
        return stickerAction;
    }

    public void setStickerAction(Object info) {
        stickerAction.setValue((StickerUpdateInfo) info);
    }

    public MutableLiveData<EditorTransitionDialogPresenter.TransitionChangeAction> getVideoTransition() {
        return videoTransition;
    }

    public void setVideoTransition(Object change) {
        videoTransition.setValue((EditorTransitionDialogPresenter.TransitionChangeAction) change);
    }

    public void setVideoEffectOperation(Object info) {
        // The LiveData is raw, so whatever is passed is stored unchecked and each observer casts
        // it to its own type.
        videoEffectOperation.setValue(info);
    }

    public void setFaceMagicAdd(Object entity) {
        faceMagicAdd.setValue((FaceMagicEntity) entity);
    }

    public void setSubtitleStickerAssetUpdate(String update) {
        subtitleStickerAssetUpdate.setValue(update);
    }

    public void setPickedAlbum(Object album) {
        pickedAlbum.setValue((QAlbum) album);
    }

    public void showGuideView(Object type) {
        guideViewType.setValue(type);
    }

    public void setVideoResolution(VideoResolution resolution) {
        videoResolution.setValue(resolution);
    }

    public void setVideoScaleType(int type) {
        videoScaleType.setValue(type);
    }

    public void setTimeLineScrolling(boolean scrolling) {
        isTimeLineScrolling.setValue(scrolling);
    }

    public void setPreviewLayoutSizeChange() {
        getPreviewLayoutSizeChangeTag.setValue(true);
    }

    public boolean getTimeAxisHeightChange() {
        // A value that was never set, and so is null, counts as false.
        return Boolean.TRUE.equals(isTimeAxisHeightChange.getValue());
    }

    public void setTimeAxisHeightChange(boolean changed) {
        isTimeAxisHeightChange.setValue(changed);
    }

    public MutableLiveData<Integer> getBottomTabPos() {
        return bottomTabPos;
    }

    public void setBottomTabPos(int position) {
        bottomTabPos.setValue(position);
    }

    /** The adjustment item last selected at a play time (0 when none was). */
    public int getPictureAdjustSelectedIndex(long playTime) {
        Integer index = pictureAdjustSelectedIndex.get(playTime);
        // A missing key gives null, which is mapped to 0 before unboxing so that nothing throws.
        return index == null ? 0 : index;
    }

    public void setPictureAdjustSelectedIndex(long playTime, int index) {
        pictureAdjustSelectedIndex.put(playTime, index);
    }

    public MutableLiveData<Integer> getInitEditorMode() {
        return initEditorMode;
    }

    public void setInitEditorMode(int mode) {
        initEditorMode.setValue(mode);
    }

    public AssetMoveInfo getAssetMoveInfo() {
        return assetMoveInfo;
    }

    public void setAssetMoveInfo(AssetMoveInfo info) {
        assetMoveInfo = info;
        // A null info is stored in the field but not emitted, so getAssetMoveInfo() can return
        // null while subscribers to the flowable keep the last non-null move.
        if (info != null) {
            assetMoveInfoSubject.onNext(info);
        }
    }

    // ---- undo steps and saving (EditorStepPresenter does the work)

    public void pushStep(String name) {
        // LiveData notifies its observers on every setValue, even when the name equals the last
        // one, so repeated names each count as a step.
        stepName.setValue(name);
    }

    public void popStep() {
        popStep.setValue(true);
    }

    public void setBackStepEnableStatus(boolean enabled) {
        backStepEnable.setValue(enabled);
    }

    public void setPopStepSucess(boolean success) {
        // A PublishSubject drops a result that is emitted before anyone subscribes.
        getPopStepSucess.onNext(success);
    }

    public void saveProject(boolean jumpSpark) {
        // The stored Boolean is the jumpSpark flag, not a save or no-save choice, and setting
        // false still notifies the observers.
        saveProject.setValue(jumpSpark);
    }

    /** Said as a draft save starts; the final cover is made before the save is asked for, so nothing more is done here. */
    public void actionBeforeSaveDraft() {
    }

    public void createFinalCoverBeforeSaveDraft() {
        // This asks for the cover; the result comes back through
        // createFinalCoverBeforeSaveDraftFinish and its getter.
        createFinalCoverBeforeSaveDraft.setValue(true);
    }

    public void createFinalCoverBeforePublish() {
        createFinalCoverBeforePublish.setValue(true);
    }

    /** The cover is made; the editor's exit saves the draft when it hears this. */
    public void createFinalCoverBeforeSaveDraftFinish(boolean success) {
        createFinalCoverBeforeSaveDraftDone.setValue(success);
    }

    public void createFinalCoverBeforePublishFinish(boolean success) {
        createFinalCoverBeforePublishDone.setValue(success);
    }

    public MutableLiveData<Boolean> getCreateFinalCoverBeforeSaveDraftFinish() {
        return createFinalCoverBeforeSaveDraftDone;
    }

    public MutableLiveData<Boolean> getCreateFinalCoverBeforePublishFinish() {
        return createFinalCoverBeforePublishDone;
    }

    public void createFinalCoverBeforeExportFinish(boolean success) {
        // Export has no private result field of its own, unlike save draft and publish: the result
        // is written straight to the public field.
        createFinalCoverBeforeExportFinish.setValue(success);
    }

    public void createFinalCoverBeforeExportFinishHasError(boolean hasError) {
        // The flag is inverted, so hasError true writes false; either way, observers read true as
        // success.
        createFinalCoverBeforeExportFinish.setValue(!hasError);
    }
}
