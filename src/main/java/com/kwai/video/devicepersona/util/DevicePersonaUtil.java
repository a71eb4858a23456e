/*
 * Static helpers for the benchmarks and the resource manager: native entry points for the Gaussian
 * blur and face detection tests, bitmap loading, and file size, existence and text-read helpers
 * that return -1, false or null instead of throwing.
 */
package com.kwai.video.devicepersona.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.kwai.video.devicepersona.DevicePersonaLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DevicePersonaUtil {
    /**
     * Going by the signatures, the long returned by each newNative call is the natPtr handle that
     * the matching init, run and delete calls take.
     */
    public static native long newNativeGaussianBlurTest(boolean useArmV8Sve,boolean usePipelineThreading);
    public static native void deleteGaussianBlurTest(long natPtr);
    public static native int initGaussianBlur(long natPtr, int width, int height);
    public static native int runGaussianBlurInt(long natPtr);
    public static native int runGaussianBlurFloat(long natPtr);

    public static native long newNativeFaceDetectTest();
    public static native void deleteFaceDetectTest(long natPtr);
    public static native int initFaceDetect(long natPtr, String config);
    public static native int runFaceDetect(long natPtr, int w, int h, byte[] src);

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off inScaled keeps the decoded pixel size equal to the file's size, with no
        // density scaling. ARGB_8888 stores four bytes per pixel.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 获取文件大小
     *
     * @param inputFilepath 文件路径
     * @return 文件大小（字节），失败时返回-1
     */
    public static long getFileSize(String inputFilepath) {
        File file = new File(inputFilepath);
        if (!file.exists()) {
            DevicePersonaLog.e("DevicePersonaUtil", "getFileSize:  file does not exist.");
            return -1;
        }
        if (!file.isFile()) {
            DevicePersonaLog.e("DevicePersonaUtil", "getFileSize:  this is not a file.");
            return -1;
        }
        return file.length(); // 返回文件大小，以字节为单位
    }

    /**
     * A null or empty path returns false. A directory also counts as existing.
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    // filePath:json文件路径
    public static String readJsonFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            DevicePersonaLog.e("DevicePersonaUtil", "readJsonFile file path is invalid");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            DevicePersonaLog.e("DevicePersonaUtil", "readJsonFile failed to read the json file. Exception:" + e);
            return null;
        }
        return sb.toString();
    }
}
