package unnamed;

import android.app.Activity;

import com.kwai.videoeditor.utils.permissions.PermissionHelper;

import java.lang.ref.WeakReference;

/**
 * Home screen logic outside the view: once storage is granted anywhere, the home loads its
 * resources.
 */
public class MainPresenterImpl implements MainPresenter, PermissionHelper.StorageGrantedListener {
    private WeakReference<Activity> activity = new WeakReference<>(null);

    @Override
    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
        PermissionHelper.INSTANCE.setStorageGrantedListener(this);
    }

    @Override
    public void onStorageGranted() {
        if (activity.get() != null) {
            ResourceManager.INSTANCE.loadResources();
        }
    }

    @Override
    public void onDestroy() {
        activity.clear();
    }
}
