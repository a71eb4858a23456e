/*
 * Decides whether the downloaded resource bundle on disk can be used, and starts a zip download
 * when it cannot. init builds the zip, config and base paths from resDir, fills savePaths with the
 * files a complete bundle must contain, and loads the remote config from the init values and the
 * local config from ResConfig.json. checkResState then calls startDownloadIfNeeded. That method
 * keeps a complete local cache that is at least as new as the remote version and sets resState
 * from it. Otherwise it downloads when the remote config passes isResAvailable, and if neither
 * applies resState becomes INVALID. One shared instance is reached through InstanceHolder.
 */
package com.kwai.video.devicepersona.download;

import android.text.TextUtils;

import com.kwai.video.devicepersona.DevicePersonaLog;
import com.kwai.video.devicepersona.util.DevicePersonaUtil;
import com.kwai.video.downloader.downloader.DownloadListener;
import com.kwai.video.downloader.downloader.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.DevicePersonaInitConfig;
import unnamed.GsonHolder;
import unnamed.ResConfig;

/**
 * 下载及模型资源管理器
 */
public class DPDownloadManager {
    /**
     * The holder builds its instance when the holder class is first used. The constructor is
     * public, so other instances can exist that do not share this state.
     */
    public static class InstanceHolder {
        public static DPDownloadManager instance = new DPDownloadManager();

        public static DPDownloadManager get() {
            return instance;
        }
    }

    /**
     * 模型状态
     */
    public enum ResState {
        READY, /*准备好直接用*/
        DOWNLOADING, /*正在下载中*/
        INVALID, /*资源不可用*/
    }

    /**
     * 本地缓存状态
     */
    public enum LocalCacheState {
        COMPLETE, /*全量资源*/
        INCOMPLETE, /*缺失资源*/
    }

    public static DPDownloadManager getInstance() {
        return InstanceHolder.get();
    }

    public DPDownloadManager() {
    }

    public String resZipUrl = "";
    public String zipPath = "";
    public String resConfigPath = "";
    public String basePath = "";

    public List<String> savePaths = new ArrayList<>();

    /**
     * Starts as DOWNLOADING and is changed only by updateResState and checkResState.
     */
    public ResState resState = ResState.DOWNLOADING;
    /**
     * Stays null until checkResCache first runs, which happens lazily in isLocalCacheComplete.
     */
    public LocalCacheState localCacheState;

    public ResConfig remoteResConfig;
    public ResConfig localResConfig;

    /**
     * Must run before checkResState, because the cache check and the local config both read paths
     * set here. Each call appends to savePaths again.
     */
    public void init(DevicePersonaInitConfig devicePersonaInitConfig) {
        zipPath = devicePersonaInitConfig.resDir + File.separator + "devicepersona.zip";
        resConfigPath = devicePersonaInitConfig.resDir + File.separator + "devicepersona/ResConfig.json";
        basePath = devicePersonaInitConfig.resDir + File.separator + "devicepersona";

        initSavePaths(basePath);
        loadResConfig(devicePersonaInitConfig);
    }

    /**
     * 获取remote和local config
     *
     * @param devicePersonaInitConfig init config
     */
    public final void loadResConfig(DevicePersonaInitConfig devicePersonaInitConfig) {
        if (devicePersonaInitConfig != null) {
            // If devicePersonaInitConfig is null, remoteResConfig and resZipUrl keep their
            // previous values.
            remoteResConfig = new ResConfig(devicePersonaInitConfig.resVersion, devicePersonaInitConfig.resMinClientVersion);
            resZipUrl = devicePersonaInitConfig.resUrl;
        }
        String localConfigJson = DevicePersonaUtil.readJsonFile(resConfigPath);
        // readJsonFile returns null for a missing or unreadable file. startDownloadIfNeeded checks
        // localResConfig for null before comparing versions.
        localResConfig = GsonHolder.gson.fromJson(localConfigJson, ResConfig.class);
    }

    public ResState getResState() {
        return resState;
    }

    /**
     * The first result is cached, so files added or removed later are seen only if checkResCache
     * is called directly.
     */
    public final boolean isLocalCacheComplete() {
        if (localCacheState == null) {
            checkResCache();
        }
        return localCacheState == LocalCacheState.COMPLETE;
    }

    public void checkResState() {
        if (startDownloadIfNeeded()) {
            return;
        }
        resState = ResState.INVALID;
    }

    /**
     * 开始下载模型
     *
     * @return 是否开始了下载或是否更新了状态
     */
    public boolean startDownloadIfNeeded() {
        //本地缓存完整，比较线上和本地的版本
        if (isLocalCacheComplete() && localResConfig != null) {
            // Equal versions count as up to date: local 3 against remote 3 keeps the cache, while
            // local 2 against remote 3 moves on to the download branch.
            if (localResConfig.resVersion >= remoteResConfig.resVersion) {
                updateResState();
                return true;
            }

        }
        //获取到了服务器下发的config,并且远程资源可用，就下载资源
        if (remoteResConfig != null && isResAvailable(remoteResConfig)) {
            // Returns true once the download has been started; resState is left unchanged here.
            downloadZip();
            return true;
        }

        DevicePersonaLog.e("DPDownloadManager", "startDownloadResIfNeed get remote res config fail and local res is invalid");
        return false;
    }

    /**
     * 下载zip文件
     */
    public final void downloadZip() {
        if (TextUtils.isEmpty(resZipUrl)) {
            DevicePersonaLog.e("DPDownloadManager", "downloadZip mResZipUrl is empty");
            return;
        }
        DevicePersonaLog.i("DPDownloadManager", "downloadZip start download");
        DownloadTask downloadTask = new DownloadTask(resZipUrl, null, new LinkedHashMap<>(), null,
                zipPath, DownloadTask.DownloadType.FILE);
        downloadTask.setDownloadListener(new DownloadListener() {
        });
        downloadTask.setReportOrNot(false);
        downloadTask.start();
    }

    /**
     * 根据本地缓存和本地配置更新资源状态
     */
    public void updateResState() {
        if (isLocalCacheComplete() && isResAvailable(localResConfig)) {
            DevicePersonaLog.i("DPDownloadManager", "updateResState res is ready");
            resState = ResState.READY;
        } else {
            DevicePersonaLog.i("DPDownloadManager", "updateResState res is invalid");
            resState = ResState.INVALID;
        }
    }

    /**
     * 模型资源是否可用
     */
    public final boolean isResAvailable(ResConfig resConfig) {
        if (resConfig == null) {
            DevicePersonaLog.e("DPDownloadManager", "isResAvailable resConfig  is null");
            return false;
        }
        // The config must allow client version 1 and have a version of at least 1. For example,
        // min client 1 with version 2 passes, while min client 2 fails.
        if (1 >= resConfig.resMinClientVersion && 1 <= resConfig.resVersion) {
            DevicePersonaLog.i("DPDownloadManager", "isResAvailable Remote res is available");
            return true;
        }
        return false;
    }

    /**
     * 添加要检查的文件路径
     */
    public final void initSavePaths(String basePath) {
        if (TextUtils.isEmpty(basePath)) {
            DevicePersonaLog.e("DPDownloadManager", "initSavePaths basePath is invalid");
            return;
        }

        savePaths.add(basePath + "/" + "img_face.jpg");
        savePaths.add(basePath + "/" + "facebeauty/landmarks3DData.txt");
        savePaths.add(basePath + "/" + "facebeauty/3dmeshuv.jpg");
        savePaths.add(basePath + "/" + "facerecognition/ycnnmodel/check.json");
        savePaths.add(basePath + "/" + "facerecognition/ycnnmodel/deformParams.json");

        // Adds KSModelLandmark01.model through KSModelLandmark15.model, so together with the five
        // fixed entries a complete cache holds 20 paths.
        for (int i = 1; i <= 15; i++) {
            savePaths.add(basePath + "/" + "facerecognition/ycnnmodel/KSModelLandmark" + formatTwoDigits(i) + ".model");
        }
    }

    /**
     * 检查本地资源缓存的合理性，更新缓存状态
     */
    public final boolean checkResCache() {
        if (savePaths == null) {
            localCacheState = LocalCacheState.INCOMPLETE;
            DevicePersonaLog.e("DPDownloadManager", "checkResCache mSavePaths is null");
            return false;
        }
        // Stops at the first empty or missing path, so a single absent file marks the whole cache
        // INCOMPLETE.
        for (String path : savePaths) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                localCacheState = LocalCacheState.INCOMPLETE;
                DevicePersonaLog.e("DPDownloadManager", "checkResCache local cache is incomplete");
                return false;
            }
        }
        localCacheState = LocalCacheState.COMPLETE;
        return true;
    }

    public final String formatTwoDigits(int number) {
        // Pads with a leading zero to at least two digits, so 7 becomes "07", while 15 and 100 are
        // unchanged.
        return String.format("%02d", number);
    }
}
