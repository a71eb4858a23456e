package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the init modules the application delegate starts. The delegate calls onAppInit; each
 * hook hands on to the next, so a module overrides whichever one it names.
 */
public class AppModule {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private final String name;
    private final int priority;

    public AppModule(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public void onAppInit(Application application) {
        onCreate(application);
    }

    public void onCreate(Application application) {
        init(application);
    }

    public void init(Application application) {
        initialize(application);
    }

    public void initialize(Application application) {
        onInit(application);
    }

    public void onInit(Application application) {
    }

    /** Called once, when the launcher activity is first created. */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onTrackEvent(String category, String action, String label) {
    }

    /** Runs the task on the main thread after the start work now running. */
    public void postTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task off the main thread. */
    public void runTask(Runnable task) {
        BACKGROUND.execute(task);
    }
}
