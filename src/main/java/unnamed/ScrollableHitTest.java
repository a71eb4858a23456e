/*
 * Decides whether a screen point lands on a horizontally scrollable view by searching the view
 * tree depth-first from a start view. hitTestScrollable tests the start view itself, and
 * hitTestScrollableChildren recurses through visible children. A scrollable view ends the search
 * along its branch, so scrollables nested inside it are never examined.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

public class ScrollableHitTest {
    /**
     * This single buffer is shared by every getLocationOnScreen call here, so calls must not
     * overlap across threads.
     */
    public static final int[] locationOnScreen = new int[2];


    public static boolean hitTestScrollable(float x, float y, @NonNull View current) {
        if (isHorizontalScrollable(current)) {
            return isPointInsideView(x, y, current);
        } else if (current instanceof ViewGroup) {
            return hitTestScrollableChildren(x, y, (ViewGroup) current);
        }
        return false;
    }

    public static boolean isPointInsideView(float x, float y, @NonNull View view) {
        view.getLocationOnScreen(locationOnScreen);
        // The x and y values must be screen coordinates. Because the comparisons are strict, a
        // point exactly on an edge counts as outside.
        return x > (float) locationOnScreen[0] && x < (float) (locationOnScreen[0] + view.getWidth()) &&
                y > (float) locationOnScreen[1] && y < (float) (locationOnScreen[1] + view.getHeight());
    }

    public static boolean hitTestScrollableChildren(float x, float y, @NonNull ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            // Children that are invisible or gone are skipped together with their whole subtree.
            if (child.getVisibility() == View.VISIBLE) {
                if (isHorizontalScrollable(child)) {
                    if (isPointInsideView(x, y, child)) return true;
                } else if (child instanceof ViewGroup) {
                    if (hitTestScrollableChildren(x, y, (ViewGroup) child)) return true;
                }
            }
        }
        return false;
    }


    public static boolean isHorizontalScrollable(View view) {
        // These three view types count as scrollable whatever their content or orientation.
        if (view instanceof ViewPager || view instanceof HorizontalScrollView ||
                view instanceof WebView) {
            return true;
        } else if (ViewUtils.isRecyclerView(view)) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
            } else if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
            }
        }
        return false;
    }
}
