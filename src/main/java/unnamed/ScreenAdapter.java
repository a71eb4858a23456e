package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales the activity's density so that the screen is DESIGN_WIDTH_DP wide, the width the
 * layouts were drawn for.
 */
public final class ScreenAdapter {
    public static final float DESIGN_WIDTH_DP = 360f;

    private ScreenAdapter() {
    }

    public static void adapt(Activity activity, Bundle savedInstanceState) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.widthPixels <= 0 || metrics.density <= 0) {
            return;
        }
        float density = metrics.widthPixels / DESIGN_WIDTH_DP;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
