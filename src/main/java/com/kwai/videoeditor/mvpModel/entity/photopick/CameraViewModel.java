/*
 * Keeps the camera screen's shared state in one ViewModel, so presenters on the same screen
 * observe and change the same values and the values outlive a configuration change. Each state is
 * a MutableLiveData, which hands its latest value to every new observer. The beauty panel request
 * is a PublishSubject instead, which reaches only subscribers already listening. Some states are
 * set through setter methods; the rest are set by writing to the returned MutableLiveData.
 */
package com.kwai.videoeditor.mvpModel.entity.photopick;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.kwai.video.westeros.models.EffectDescription;
import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode;

import io.reactivex.subjects.PublishSubject;

/** State the camera screen's presenters share: mode, lens, ratio, music, template, effects and panel requests. */
public class CameraViewModel extends ViewModel {
    /**
     * No LiveData here starts with a value: getValue() returns null, and observers are not called
     * until something is set.
     */
    private final MutableLiveData<CameraMode> cameraMode = new MutableLiveData<>();
    /** 1 is the front camera. */
    private final MutableLiveData<Integer> cameraType = new MutableLiveData<>();
    /** Id of the chosen ratio button (R.id.layout_9_16 ...). */
    private final MutableLiveData<Integer> captureSize = new MutableLiveData<>();
    private final MutableLiveData<MusicUsedEntity> musicData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> musicOff = new MutableLiveData<>();
    private final MutableLiveData<EffectTemplateEntity> templateData = new MutableLiveData<>();
    private final MutableLiveData<EffectDescription> effectDescription = new MutableLiveData<>();
    private final MutableLiveData<Boolean> useBeauty = new MutableLiveData<>();
    private final MutableLiveData<Boolean> useFilter = new MutableLiveData<>();
    private final MutableLiveData<Boolean> leaveCameraEffect = new MutableLiveData<>();
    private final MutableLiveData<Boolean> switchFilter = new MutableLiveData<>();
    private final PublishSubject<Boolean> showBeautyLayout = PublishSubject.create();

    /**
     * This getter and those of lens, music-off, template, effect description and filter switch are
     * the only way to change those values, by calling setValue or postValue on what they return.
     */
    public MutableLiveData<CameraMode> getCameraMode() {
        return cameraMode;
    }

    public MutableLiveData<Integer> getCameraType() {
        return cameraType;
    }

    public MutableLiveData<Integer> getCaptureSize() {
        return captureSize;
    }

    /**
     * Like the other setters, this uses setValue, which LiveData allows only on the main thread;
     * it notifies observers even when the id is unchanged.
     */
    public void setCaptureSize(Integer layoutId) {
        captureSize.setValue(layoutId);
    }

    public MutableLiveData<MusicUsedEntity> getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicUsedEntity music) {
        musicData.setValue(music);
    }

    public MutableLiveData<Boolean> getMusicOff() {
        return musicOff;
    }

    public MutableLiveData<EffectTemplateEntity> getTemplateData() {
        return templateData;
    }

    public MutableLiveData<EffectDescription> getEffectDescription() {
        return effectDescription;
    }

    public MutableLiveData<Boolean> getUseBeauty() {
        return useBeauty;
    }

    public void setIsUseBeauty(boolean use) {
        useBeauty.setValue(use);
    }

    public MutableLiveData<Boolean> getUseFilter() {
        return useFilter;
    }

    public void setUseFilter(boolean use) {
        useFilter.setValue(use);
    }

    public MutableLiveData<Boolean> getLeaveCameraEffect() {
        return leaveCameraEffect;
    }

    public void setLeaveCameraEffect(boolean leave) {
        leaveCameraEffect.setValue(leave);
    }

    public MutableLiveData<Boolean> getSwitchFilter() {
        return switchFilter;
    }

    /** Emits each time the beauty panel is asked for. */
    public PublishSubject<Boolean> getShowBeautyLayout() {
        return showBeautyLayout;
    }

    /**
     * Each call emits true, also for repeated requests; nothing in this class ever emits false.
     */
    public void setShowBeautyLayout() {
        showBeautyLayout.onNext(true);
    }
}
