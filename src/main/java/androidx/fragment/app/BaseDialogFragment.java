package androidx.fragment.app;

/** The app's dialog fragment base: it can be shown after the activity state is saved. */
public class BaseDialogFragment extends DialogFragment {

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
