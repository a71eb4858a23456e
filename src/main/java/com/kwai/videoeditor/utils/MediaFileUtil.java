/*
 * Builds output paths for newly shot media: a timestamped file name with an image or video suffix,
 * placed in the editor's shoot directory through joinPath.
 */
package com.kwai.videoeditor.utils;

import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.EditorResManager;

public class MediaFileUtil {
    public enum MediaFileType {
        IMAGE_FILE_TYPE,
        VIDEO_FILE_TYPE,
    }

    @NonNull
    public static String createShootFilePath(MediaFileType mediaType) {
        File externalStorageAbsPath = Environment.getExternalStorageDirectory();
        String sdcardPath = "External Storage Absolute Path is: " + externalStorageAbsPath.getAbsolutePath();
        // Locale.US keeps the digits ASCII whatever the device locale. The stamp has one-second
        // resolution, so two shots of the same type taken in the same second get the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd_HHmmss", Locale.US);
        String date = simpleDateFormat.format(new Date());
        // Any type other than IMAGE_FILE_TYPE, including null, gets the .mp4 suffix.
        String suffix = (mediaType == MediaFileType.IMAGE_FILE_TYPE) ? ".jpg" : ".mp4";
        String fileName = "shoot_" + date + suffix;

        return joinPath(EditorResManager.getShootDir(), fileName);
    }

    /**
     * File(parent, child) adds a separator only where needed, so a dir given with or without a
     * trailing slash gives the same path.
     */
    public static String joinPath(String dir, String pathTail) {
        File file = new File(dir);
        file = new File(file, pathTail);
        return file.getPath();
    }
}
