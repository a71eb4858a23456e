package unnamed;

import android.content.Context;

/** One part of the device benchmark, run with the app's context and the folder of its test resources. */
public abstract class BenchmarkChildTest {
    protected Context context;
    protected String resPath;

    public void init(Context context, String resPath) {
        this.context = context;
        this.resPath = resPath;
    }

    /** Runs the read/write test and records it in [clipResult]; true when it finished. */
    public abstract boolean runIOTest(ClipResult clipResult);
}
