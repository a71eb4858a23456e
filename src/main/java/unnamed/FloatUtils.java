package unnamed;

import android.content.res.Resources;

public class FloatUtils {
    /** Pixels to density-independent pixels of this screen. */
    public static float toDip(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
