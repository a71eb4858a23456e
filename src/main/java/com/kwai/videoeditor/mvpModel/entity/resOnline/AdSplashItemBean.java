package com.kwai.videoeditor.mvpModel.entity.resOnline;

import android.text.TextUtils;

import java.io.File;

/**
 * One splash ad as kept in the "AdSplash" store: its downloaded material, how long it shows, where
 * a tap leads and how often it has been shown.
 */
public class AdSplashItemBean {

    public enum Type {
        PHOTO, VIDEO
    }

    private long id;
    private String name;
    private String type;
    private String resPath;
    private double resWidthHeightRatio;
    private int showTime;
    private Integer jumpType;
    private String jumpParams;
    private String jumpParamsBackup;
    private String adClickCallback;
    private int currentCounts;
    private boolean isNew = true;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getResPath() {
        return resPath;
    }

    /**
     * The material is ready once its file has been downloaded.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(resPath) && new File(resPath).exists();
    }

    /**
     * Width over height of the material; a missing or bad value gives the 9:16 screen ratio.
     */
    public double getSafeResWidthHeightRatio() {
        return resWidthHeightRatio > 0 ? resWidthHeightRatio : 9.0 / 16.0;
    }

    public int getShowTime() {
        return showTime;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public String getJumpParams() {
        return jumpParams;
    }

    public String getJumpParamsBackup() {
        return jumpParamsBackup;
    }

    public String getAdClickCallback() {
        return adClickCallback;
    }

    public int getCurrentCounts() {
        return currentCounts;
    }

    public void setCurrentCounts(int currentCounts) {
        this.currentCounts = currentCounts;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
