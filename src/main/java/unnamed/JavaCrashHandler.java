/*
 * Records a Java crash to disk and reports it. handleExceptionInternal claims a unique index and
 * fills the ExceptionMessage through the crash callback or default filling. Then, in a finally
 * block, it serializes the message to JSON, writes dump, trace, log and memory-info files, and
 * passes the crash to the uploader. If the log directory cannot be created, no files are written
 * and the message goes to the uploader directly. One shared instance is reached through
 * getInstance.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.breakpad.message.ExceptionMessage;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class JavaCrashHandler extends BaseCrashHandler {
   /**
    * Fallback log directory, used when initLogDir has not set mLogDir before a crash.
    */
   public static final File crashDumpDir = new File("/data/data/com.smile.gifmaker/exception/java_crash_log/dump");

   public JavaCrashHandler() {
   }

   public void handleException(@NonNull Throwable e, @NonNull ExceptionMessage message, @Nullable Context context) {
      this.handleExceptionInternal(e, message, context, false);
   }

   public void handleExceptionInternal(@NonNull Throwable e, @NonNull ExceptionMessage message, @Nullable Context context, boolean isNativeCrash) {
      String dump;

      // getAndIncrement hands each crash its own index, even when crashes are concurrent, so their
      // files do not collide.
      int index = mIndex.getAndIncrement();
      File dumpFile = mDumpFile;
      File logFile = mLogFile;
      File traceFile = mJavaTraceFile;
      File minfoFile = mMemoryInfoFile;

      CrashUploader uploader = getUploader();
      CrashCallback callback = CrashReporter.getInstance().getCrashCallback();

      boolean mkdirSuccess = true;
      try {
         message.mCrashDetail = e.toString();
         if (mLogDir == null) {
            mLogDir = crashDumpDir;
         }
         if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            message.mErrorMessage = message.mErrorMessage + "create " + JavaCrashHandler.getInstance().mLogDir.getPath() + " failed!\n";
            mkdirSuccess = false;
         }
         // The first crash (index 0) reuses the names preset by initLogDir; later ones get indexed
         // names, for example index 2 gives FILE_NAME_BASE-2.dump.
         if (dumpFile == null || index != 0) {
            dumpFile = new File(mLogDir, FILE_NAME_BASE + "-" + index + ".dump");
         }
         if (logFile == null || index != 0) {
            logFile = new File(mLogDir, FILE_NAME_BASE + "-" + index + ".log");
         }
         if (traceFile == null || index != 0) {
            traceFile = new File(mLogDir, FILE_NAME_BASE + "-" + index + ".jtrace");
         }
         if (minfoFile == null || index != 0) {
            minfoFile = new File(mLogDir, FILE_NAME_BASE + "-" + index + ".minfo");
         }
         // Without a CrashCallback, CrashFileUtils fills the message; with one, the callback fills
         // it instead.
         if (callback == null) {
            CrashFileUtils.fillExceptionMessage(e, message, context);
         } else {
            callback.onCrash(e, message);
         }
         if (mCustomExceptionCallback != null) {
            mCustomExceptionCallback.onCrashMessage(message);
         }
      } catch (Throwable collectError) {
         // A collection failure is appended to mErrorMessage, so it travels with the saved record.
         message.mErrorMessage = message.mErrorMessage + collectError;
         collectError.printStackTrace();
      } finally {
         // The crash is persisted and reported even if collecting its details failed.
         try {
            dump = CrashJsonHelper.GSON.toJson(message);

            if (mkdirSuccess) {
               CrashFileUtils.writeFile(dumpFile, dump);
               CrashFileUtils.writeJavaTrace(traceFile);
               CrashFileUtils.writeLog(logFile);
               backupLogFiles(mLogDir);
               if (callback != null) {
                  outputCommonMessage(index);
               }
               if (uploader != null) {
                  uploader.log("JavaCrashHandler", "------  Java Crash Happened Begin ------\n" + message);
                  // A native crash reports only this dump file, with no latch; a Java crash is
                  // handed to uploadRemainingExceptions instead.
                  if (isNativeCrash) {
                     reportException(new File[] {dumpFile}, null);
                  } else {
                     uploadRemainingExceptions();
                  }
               }
               CrashFileUtils.writeMemoryInfo(minfoFile);
            } else {
               if (uploader != null) {
                  // Without a directory nothing can be saved, so the message and its JSON go to
                  // the uploader directly.
                  uploader.uploadMessage(message);
                  uploader.logEvent("java_crash_mkdir_fail", dump);
                  uploader.log("JavaCrashHandler", "------  Java Crash Happened Begin ------\n" + message);
               }
            }
         } catch (Throwable dumpError) {
            // Errors while writing or uploading are printed and, when an uploader exists, logged
            // as an event.
            dumpError.printStackTrace();
            if (uploader != null) {
               uploader.logEvent("java_crash_dump_error", CrashFileUtils.getStackTraceString(dumpError));
            }
         }
      }
   }

   @Override
   public void reportException(@NonNull File[] crashFiles, @Nullable CountDownLatch latch) {
      // One upload task using the current uploader handles every file, and the latch, which may be
      // null, is passed to each upload.
      ExceptionUploadTask uploadTask = new ExceptionUploader();
      uploadTask.setUploader(getUploader());
      for (File crashFile : crashFiles) {
         uploadTask.upload(crashFile, latch);
      }
   }

   public void initLogDir(File dir) {
      mLogDir = dir;
      if (!mLogDir.exists()) {
         mLogDir.mkdirs();
      }

      // Names use the current mIndex value; at 0 they end in -0.dump, -0.log, -0.jtrace and
      // -0.minfo, which the first crash reuses.
      mDumpFile = new File(mLogDir, FILE_NAME_BASE + "-" + mIndex + ".dump");
      mLogFile = new File(mLogDir, FILE_NAME_BASE + "-" + mIndex + ".log");
      mJavaTraceFile = new File(mLogDir, FILE_NAME_BASE + "-" + mIndex + ".jtrace");
      mMemoryInfoFile = new File(mLogDir, FILE_NAME_BASE + "-" + mIndex + ".minfo");
   }

   public static JavaCrashHandler getInstance() {
      return InstanceHolder.get();
   }

   /**
    * The instance is created when the holder class initializes on the first get call, and class
    * initialization runs once.
    */
   public static class InstanceHolder {
      public static final JavaCrashHandler instance = new JavaCrashHandler();

      public static JavaCrashHandler get() {
         return instance;
      }
   }
}
