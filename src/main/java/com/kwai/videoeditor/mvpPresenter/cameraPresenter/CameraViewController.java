package com.kwai.videoeditor.mvpPresenter.cameraPresenter;

/** What the camera screen's presenters ask of the screen: its mode, and showing or hiding its panels. */
public interface CameraViewController {
    enum ChooseMusicState {
        STATE_NORMAL,
        STATE_CHANGE_START_POINT
    }

    CameraMode getCameraMode();

    /** View.VISIBLE while an effect panel covers the bottom controls. */
    int getPanelVisibility();

    void setPanelVisibility(int visibility);

    void setEffectContainerVisibility(int visibility);

    void setChooseMusicState(ChooseMusicState state);

    /** Opens the effect panel on the tab given (0: beauty and filter). */
    void selectTab(int index);
}
