package unnamed;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** Sends stored crash files through an uploader. */
public interface ExceptionUploadTask {
    void setUploader(CrashUploader uploader);

    /** Sends [crashFile]; counts [latch] down, when given, once it is done. */
    void upload(File crashFile, CountDownLatch latch);
}
