package unnamed;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

/**
 * Copies the editor SDK resources the APK ships under assets/ASSET_DIR into the resource folder,
 * then marks this version as set up. Emits false when the copy fails.
 */
public final class SdkResourceCopier {
    public static final String ASSET_DIR = "sdk_resource";
    public static final SdkResourceCopier instance = new SdkResourceCopier();

    private SdkResourceCopier() {
    }

    public Observable<Boolean> copy() {
        return Observable.fromCallable(() -> {
            try {
                AssetManager assets = AppContext.getContext().getAssets();
                copyAssets(assets, ASSET_DIR, new File(EditorResManager.getResourceRootPath()));
            } catch (IOException e) {
                Logger2.error("SdkResourceCopier", e);
                return false;
            }
            EditorResManager.markResourceUpdated();
            UpgradeChecker.markUpgraded();
            return true;
        });
    }

    private void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            copyFile(assets, path, target);
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(target, child));
        }
    }

    private void copyFile(AssetManager assets, String path, File target) throws IOException {
        InputStream in;
        try {
            in = assets.open(path);
        } catch (IOException absent) {
            // An empty or missing folder has nothing to copy.
            return;
        }
        // Robolectric's asset list names files in subfolders by their path (e.g. "ylab/model"), so the folder may not be made yet.
        target.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
