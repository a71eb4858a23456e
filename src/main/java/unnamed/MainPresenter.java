/*
 * Contract for a home presenter: bound to an activity, then released on destroy.
 */
package unnamed;

import android.app.Activity;

public interface MainPresenter {
    void attach(Activity activity);

    void onDestroy();
}
