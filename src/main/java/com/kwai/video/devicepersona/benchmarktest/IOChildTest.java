/*
 * Measures how fast the device copies a sample image into app storage and stores the speed in the
 * result object it is given. runIOTest checks its inputs, confirms that img_face.jpg exists under
 * the inherited resPath, and picks the internal or the external test from ioType. Each test times
 * many back-to-back copyFile calls from one start time, then deletes the copy and records KB per
 * second with errorCode 0. On the first failed copy it sets a negative error code and returns
 * false. context and resPath are not declared here and come from the base class.
 */
package com.kwai.video.devicepersona.benchmarktest;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.kwai.video.devicepersona.DevicePersonaLog;
import com.kwai.video.devicepersona.util.DevicePersonaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.BenchmarkChildTest;
import unnamed.BenchmarkIOResult;
import unnamed.ClipResult;

/**
 * 读写操作的测试 子项
 */
public class IOChildTest extends BenchmarkChildTest {
    /**
     * 存储介质
     */
    public enum IOType {
        INTERNAL, /* 内存 */
        EXTERNAL, /* 外存 */
    }

    /**
     * Selects the branch in runIOTest; if it is null, runIOTest returns false after its checks
     * without writing an error code.
     */
    public IOType ioType;


    public IOChildTest(IOType ioType) {
        this.ioType = ioType;
    }

    /**
     * The result holder is created before the context check so that this check, and every later
     * failure, has an object to write errorCode into.
     */
    @Override
    public boolean runIOTest(ClipResult clipResult) {
        //参数校验
        if (clipResult == null) {
            DevicePersonaLog.e("IOChildTest", "clipResult is null");
            return false;
        }
        if (clipResult.benchmarkIOResult == null) {
            clipResult.benchmarkIOResult = new BenchmarkIOResult();
        }
        Context context = this.context;
        if (context == null) {
            DevicePersonaLog.e("IOChildTest", "context is null");
            clipResult.benchmarkIOResult.errorCode = -30000;
            return false;
        }

        //资源准备
        String res = resPath + "/img_face.jpg";
        if (!DevicePersonaUtil.fileExists(res)) {
            DevicePersonaLog.e("IOChildTest", "res is not ready");
            clipResult.benchmarkIOResult.errorCode = -2;
            return false;
        }

        // Any ioType other than the two constants, including null, falls through to return false
        // and leaves errorCode as it was.
        if (ioType != null && ioType == IOType.INTERNAL) {
            //内存读写
            return runIOInternalTest(clipResult, res);
        } else if (ioType != null && ioType == IOType.EXTERNAL) {
            //外存读写
            return runIOExternalTest(clipResult, res);
        }

        return false;
    }

    public final boolean runIOInternalTest(ClipResult clipResult, String res) {
        // 输出文件路径
        String outFilePath = context.getFilesDir().getPath() + "/img_io.jpg";
        // 开始循环读写
        long startTime = SystemClock.elapsedRealtime();
        long endTime;
        long cost;
        for (int i = 0; i < 200; i++) {
            boolean ret = copyFile(res, outFilePath);
            endTime = SystemClock.elapsedRealtime();
            cost = endTime - startTime;
            DevicePersonaLog.d("IOChildTest", "runIOInternalCopy count:" + i + ", suc: " + ret + "total cost:" + cost);
            if (!ret) {
                DevicePersonaLog.e("IOChildTest", "runIOInternalCopy count:" + i + ", error");
                clipResult.benchmarkIOResult.errorCode = -1;
                return false;
            }
        }
        endTime = SystemClock.elapsedRealtime();
        cost = endTime - startTime;

        //删除临时文件，记录结果
        deleteFile(outFilePath);
        DevicePersonaLog.d("IOChildTest", "runIOInternalCopy for 200 times, total cost " + cost + "ms");
        // The source size in KB, so the recorded speed is in KB per second.
        double size = DevicePersonaUtil.getFileSize(res) * 1.0 / 1024.0;
        clipResult.benchmarkIOResult.resultTimestamp = System.currentTimeMillis();
        // Copies per second times file size: a 100 KB file copied 200 times in 400 ms gives 1000 /
        // 2 * 100 = 50000.
        clipResult.benchmarkIOResult.ioInternal = 1000.0 / (cost * 1.0 / 200.0) * size;
        clipResult.benchmarkIOResult.errorCode = 0;
        return true;
    }


    /**
     * Same timing scheme as the internal test, but with 20 copies into the app's external files
     * directory.
     */
    public final boolean runIOExternalTest(ClipResult clipResult, String res) {
        // 检查外部存储可写性
        if (!isExternalStorageWritable()) {
            DevicePersonaLog.e("IOChildTest", "external storage is not writable");
            clipResult.benchmarkIOResult.errorCode = -12;
            return false;
        }
        // 创建外部存储的图片文件
        String outFilePath = getOrCreateDir(context, "/io/copy/").getPath() + "/img_io.jpg";

        // 循环进行输出文件操作
        long startTime = SystemClock.elapsedRealtime();
        long endTime;
        long cost;
        for (int i = 0; i < 20; i++) {
            boolean ret = copyFile(res, outFilePath);
            endTime = SystemClock.elapsedRealtime();
            cost = endTime - startTime;
            DevicePersonaLog.d("IOChildTest", "runIOExternalCopy count:" + i + ", suc: " + ret + "total cost:" + cost);
            if (!ret) {
                DevicePersonaLog.e("IOChildTest", "runIOExternalCopy count:" + i + ", error");
                clipResult.benchmarkIOResult.errorCode = -11;
                return false;
            }
        }
        endTime = SystemClock.elapsedRealtime();
        cost = endTime - startTime;
        deleteFile(outFilePath);
        DevicePersonaLog.d("IOChildTest", "runIOExternalCopy for 20 times, total cost " + cost + "ms");

        //计算数据、记录结果
        double size = DevicePersonaUtil.getFileSize(res) * 1.0 / 1024.0;
        clipResult.benchmarkIOResult.resultTimestamp = System.currentTimeMillis();
        // Example: 20 copies of a 100 KB file in 200 ms give 1000 / 10 * 100 = 10000.
        clipResult.benchmarkIOResult.ioExternal = 1000.0 / (cost * 1.0 / 20.0) * size;
        clipResult.benchmarkIOResult.errorCode = 0;
        return true;
    }

    /**
     * 拷贝文件
     *
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return 是否拷贝成功
     */
    public final boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                /*文件不存在时 */
                DevicePersonaLog.e("IOChildTest", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                /*不是文件时 */
                DevicePersonaLog.e("IOChildTest", "copyFile:  oldFile is not file.");
                return false;
            } else if (!oldFile.canRead()) {
                /*文件不能读取时 */
                DevicePersonaLog.e("IOChildTest", "copyFile:  oldFile cannot be read.");
                return false;
            }
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 /*读入原文件 */
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                // The copy moves data in 1 KB chunks and writes only byteRead bytes, so the last
                // partial chunk is copied at its real length.
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            return true;
        } catch (Exception e) {
            DevicePersonaLog.e("IOChildTest", "copyFile:  failed to write file. Exception: " + e);
            e.printStackTrace();
            return false;

        }
    }

    /* Checks if External Storage is available for read and write */
    public final boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 获取或创建目录
     *
     * @param context  context
     * @param filePath dirName
     * @return dir
     */
    public final File getOrCreateDir(Context context, String filePath) {
        // 获取目录的路径
        File directory = new File(context.getExternalFilesDir(null), filePath);

        // 创建目录
        if (!directory.mkdirs()) {
            DevicePersonaLog.i("IOChildTest", "Directory not created");
        }
        return directory;
    }

    /**
     * 删除文件
     */
    public final boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
