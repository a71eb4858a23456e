/*
 * Helpers for measuring views: a mutable pair of width and height specs, and a method that
 * rewrites one spec so the view keeps a given aspect ratio.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class LayoutMeasureUtils {

  public static class MeasureSpecPair {

    public int widthSpec;
    public int heightSpec;
  }

  /**
   * Both 0 and WRAP_CONTENT count as auto-sized.
   */
  public static boolean isAutoSize(int params) {
    return params == 0 || params == ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  // Makes the auto-sized dimension exact so that width / height (without padding) equals aspectRatio
  public static void measureWithAspectRatio(MeasureSpecPair measureSpecPair, float aspectRatio,
      ViewGroup.LayoutParams params, int horizontalPadding, int verticalPadding) {
    if (aspectRatio <= 0 || params == null) {
      return;
    }

    // Height wins when both are auto. Example: width 300, horizontal padding 20, ratio 2, vertical
    // padding 10 gives 280 / 2 + 10 = 150, which resolveSize then fits to the height spec.
    if (isAutoSize(params.height)) {
      int width = View.MeasureSpec.getSize(measureSpecPair.widthSpec);
      int height = (int) ((width - horizontalPadding) / aspectRatio + verticalPadding);
      height = View.resolveSize(height, measureSpecPair.heightSpec);
      measureSpecPair.heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    } else if (isAutoSize(params.width)) {
      int height = View.MeasureSpec.getSize(measureSpecPair.heightSpec);
      int width = (int) ((height - verticalPadding) * aspectRatio + horizontalPadding);
      width = View.resolveSize(width, measureSpecPair.widthSpec);
      measureSpecPair.widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }
  }
}
