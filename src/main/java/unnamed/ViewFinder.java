/*
 * Static shortcuts over ButterKnife's view lookup helpers, each passing its arguments straight
 * through; the who string names the field in the lookup's error message.
 */
package unnamed;

import android.view.View;

import java.util.List;

import butterknife.internal.Utils;

public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /**
     * Goes to the required lookup, so a missing view is handled exactly as there rather than
     * returned as null.
     */
    public static View findView(View source, int id, String who) {
        return findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findOptionalViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /**
     * Null entries among the arguments are left out of the returned list.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... views) {
        return Utils.listFilteringNull(views);
    }
}
