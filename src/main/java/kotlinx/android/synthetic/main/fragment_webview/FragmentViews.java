package kotlinx.android.synthetic.main.fragment_webview;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Finds a view of a fragment's view, or null while the fragment has none, as the synthetic properties did. */
public final class FragmentViews {
    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
