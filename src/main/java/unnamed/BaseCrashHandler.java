package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.breakpad.message.ExceptionMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** What every crash handler shares: where its files go, the running index of crashes and the uploader. */
public abstract class BaseCrashHandler {
    public static final String FILE_NAME_BASE = "crash";
    private static final String BACKUP_DIR = "backup";

    /** Told of each crash report once it is filled in. */
    public interface ExceptionCallback {
        void onCrashMessage(ExceptionMessage message);
    }

    public final AtomicInteger mIndex = new AtomicInteger();
    public File mLogDir;
    public File mDumpFile;
    public File mLogFile;
    public File mJavaTraceFile;
    public File mMemoryInfoFile;
    public ExceptionCallback mCustomExceptionCallback;
    private CrashUploader uploader;

    public abstract void reportException(@NonNull File[] crashFiles, @Nullable CountDownLatch latch);

    @Nullable
    public CrashUploader getUploader() {
        return uploader;
    }

    public void setUploader(CrashUploader uploader) {
        this.uploader = uploader;
    }

    /** Copies the folder's log files into its backup folder, so a later crash does not write over them. */
    public void backupLogFiles(File dir) {
        File[] logs = dir.listFiles((folder, name) -> name.endsWith(".log"));
        if (logs == null || logs.length == 0) {
            return;
        }
        File backup = new File(dir, BACKUP_DIR);
        if (!backup.exists() && !backup.mkdirs()) {
            return;
        }
        for (File log : logs) {
            try {
                Files.copy(log.toPath(), new File(backup, log.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                if (uploader != null) {
                    uploader.logEvent("crash_log_backup_error", CrashFileUtils.getStackTraceString(e));
                }
            }
        }
    }

    /** Writes the device facts every report of crash [index] shares. */
    public void outputCommonMessage(int index) {
        if (mLogDir == null) {
            return;
        }
        String common = "manufacturer: " + Build.MANUFACTURER + "\nmodel: " + Build.MODEL
                + "\nsdk: " + Build.VERSION.SDK_INT + "\nabis: " + String.join(",", Build.SUPPORTED_ABIS) + "\n";
        try {
            CrashFileUtils.writeFile(new File(mLogDir, FILE_NAME_BASE + "-" + index + ".common"), common);
        } catch (IOException e) {
            if (uploader != null) {
                uploader.logEvent("crash_common_message_error", CrashFileUtils.getStackTraceString(e));
            }
        }
    }

    /** Sends every dump still waiting in the log folder. */
    public void uploadRemainingExceptions() {
        if (mLogDir == null) {
            return;
        }
        File[] dumps = mLogDir.listFiles((folder, name) -> name.endsWith(".dump"));
        if (dumps != null && dumps.length > 0) {
            reportException(dumps, null);
        }
    }
}
