/*
 * Bridges the app to the native converter library, which the static block loads when the class is
 * first initialized, so every native method here depends on that load having succeeded. initEnv
 * sets the feature flags, installs the log callback and then initializes the native module, in
 * that order; compile, partial update, export and thumbnail calls work on that module. The plain
 * Java methods are thin helpers that forward to the trailer utilities, the typeface manager,
 * editor resources, toasts and analytics.
 */
package com.kwai.videoeditor.utils;

import android.graphics.RectF;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.kwai.videoeditor.R;

import io.reactivex.internal.functions.Functions;

import unnamed.AppContext;
import unnamed.AppInfoManager;
import unnamed.AnalyticsParams;
import unnamed.Analytics;
import unnamed.EditorResManager;
import unnamed.IoScheduler;
import unnamed.LogCallback;
import unnamed.StringLookupHolder;
import unnamed.ToastUtils;
import unnamed.TypefaceResourceManager;

/**
 * 桥接AE2Convertor模块
 */
public class AECompiler {

    static {
        /**
         * 使用独立的模块 converter
         * **/
        System.loadLibrary("converter");
    }

    public static native void initModule(String beginText);


    public static native void release();

    public static native int dumpAE2Projects(String resourcePath);

    public static native String[] getAllAE2ProjectFilePath();

    public static native void compileProject(byte[] fileName, int compileResolution, boolean compileThumbnail);

    /***
     * 局部更新
     */
    public static native void partialUpdateProject(long assetAddress, int frameIndex, byte[] filePath, long pos, int compileResolution, int fontIndex);

    public static native void compileProjectWithPlayer(long player, byte[] assetAddress, int compileResolution, int fontIndex);

    public static native byte[] getSDKProject();

    public static native String serializeProjectToString();

    public static native int[] getProjectComputedSize();

    public static native float getDynamicSubTitleTextAnimationDuration(String animationName);

    public static native void setupProjectExportTask(int exportTaskId, byte[] fontPath, long musicMarker);


    public static native void setExportTaskWrapperProjectAddress(long address);

    public static native void setThumbnailWrapperProjectAddress(long address);

    public static native void setMute(boolean mute);

    public static native void setAeLayerEnable();

    public static native void setCleanMainTrackEnable();

    /**
     * Turns on the AE layer flag every time, and the clean-main-track flag only when the app
     * settings enable it. Both are native switches, so initEnv sets them before initModule runs.
     */
    public static void initABTest() {
        setAeLayerEnable();
        if (!AppInfoManager.INSTANCE.isCleanMainTrackEnabled()) return;
        setCleanMainTrackEnable();
    }

    /**
     * Flags and the log callback are set before initModule, which receives the localized subtitle
     * placeholder string; the callback may be null.
     */
    public static void initEnv(@androidx.annotation.Nullable LogCallback callback) {
        initABTest();
        ConverterLog.Companion.setLogCallback(callback);
        initModule(AppContext.getContext().getString(R.string.please_input_subtitle));
    }

    public static native Pair<String, RectF>[] getTextBoundingSizeArray(Pair<String, Integer>[] item);

    /**
     * The trailer getters below all delegate to the TrailerUtils singleton and add no logic of
     * their own.
     */
    public static String getTrailerSubtitlePath(String text) {
        return TrailerUtils.INSTANCE.getTrailerSubtitlePath(text);
    }

    public static String getTrailerTitlePath(String text) {
        return TrailerUtils.INSTANCE.getTrailerTitlePath(text);
    }

    public static String getTrailerImageFilePath(String imageSession) {
        return TrailerUtils.INSTANCE.getTrailerImageFilePath(imageSession);
    }

    public static String getTrailerIconPath(String iconName) {
        return TrailerUtils.INSTANCE.getTrailerIconPath(iconName);
    }

    public static boolean isTrailerIconDelete() {
        return TrailerUtils.INSTANCE.isTrailerIconDelete();
    }

    public static boolean userHasSetTitle() {
        return TrailerUtils.INSTANCE.userHasSetTitle();
    }

    public static boolean userHasSetSubTitle() {
        return TrailerUtils.INSTANCE.userHasSetSubTitle();
    }

    public static native void SetGlobalAE2ExternalResourcePath(String path);

    /**
     * If the typeface manager says it should fetch, a fetch starts on the IO scheduler with its
     * results ignored and its errors sent to a shared error consumer. The path is then looked up
     * at once, without waiting for that fetch, so it reflects whatever font data the manager
     * already holds.
     */
    public static String getFontPath(String key) {
        TypefaceResourceManager typefaceManager = AppContext.getInstance().getResourceManagers().getTypefaceResourceManager();

        if (typefaceManager.shouldFetch()) {
            typefaceManager
                    .getTypefaceObservable()
                    .subscribeOn(IoScheduler.get())
                    .subscribe(Functions.emptyConsumer(), StringLookupHolder.INSTANCE.createErrorConsumer("", 38));
        }

        return typefaceManager.getFontPath(key);
    }

    public static String getTrackDefaultPath() {
        return EditorResManager.getTrackDefaultPath();
    }

    public static void showTrailerLostFilesToast() {
        ToastUtils.show(AppContext.getContext(), "");
    }

    /***
     * 用于上报
     **/
    public static void report(String id, String key, String value) {
        // id and key must be non-null because equals is called on them; the lost-files case for
        // the trailer layer also shows a toast before the event is logged.
        if (id.equals("addTrailerLayerToProject") && key.equals("lostFiles")) {
            showTrailerLostFilesToast();
        }

        // Each report becomes one analytics event, named by id, that carries a single key/value
        // parameter.
        Pair<String, String> pair = Pair.create(key, value);
        Analytics.logEvent(id, AnalyticsParams.ParamsBuilder.create(pair));
    }

    public static final int MARGIN_COLOR_MODE_NORMAL = 1;
    public static final int MARGIN_COLOR_MODE_FLUTTER = 2;
    public static final int MARGIN_COLOR_MODE_SPARK_PRODUCE = 3;
}
