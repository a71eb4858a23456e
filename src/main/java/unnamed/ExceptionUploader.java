/*
 * Each upload makes one pass: read the file as UTF-8, parse it with the shared Gson, hand the
 * message over, then delete the file. The finally block counts the latch down on every path,
 * including the early return and any exception.
 */
package unnamed;

import com.kwai.breakpad.message.ExceptionMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** Reads a crash dump back into its message, hands it to the uploader and deletes the dump once sent. */
public class ExceptionUploader implements ExceptionUploadTask {
    private CrashUploader uploader;

    @Override
    public void setUploader(CrashUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void upload(File crashFile, CountDownLatch latch) {
        try {
            if (uploader == null || !crashFile.isFile()) {
                return;
            }
            String dump = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
            ExceptionMessage message = CrashJsonHelper.GSON.fromJson(dump, ExceptionMessage.class);
            if (message != null) {
                uploader.uploadMessage(message);
            }
            // A file that parses to null is deleted without being sent. A failure before this line
            // leaves the file in place and is logged as an event.
            crashFile.delete();
        } catch (Exception e) {
            if (uploader != null) {
                uploader.logEvent("exception_upload_error", CrashFileUtils.getStackTraceString(e));
            }
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
