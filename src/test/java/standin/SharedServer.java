package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts one stand-in server before the first test, so the app's first network setup (whose host
 * RetrofitManager keeps for the whole run) points at it. Tests put its answers in the folder named by
 * the system property videoeditor.server.data.
 */
public class SharedServer extends RunListener {
    @Override
    public void testRunStarted(Description description) throws IOException {
        File data = Files.createTempDirectory("stand-in-server").toFile();
        StandInServer.start(data);
        System.setProperty("videoeditor.server.data", data.getPath());
    }
}
