/*
 * loadResources creates the resource, music, font, video and export folders named by
 * EditorResManager, once per process. isLoaded reports whether that has happened.
 */
package unnamed;

import java.io.File;

/**
 * Makes sure the folders the editor's resources go to exist once storage may be written.
 */
public final class ResourceManager {
    public static final ResourceManager INSTANCE = new ResourceManager();

    private boolean loaded;

    private ResourceManager() {
    }

    public synchronized void loadResources() {
        // The method is synchronized and sets the flag afterwards, so concurrent callers create
        // the folders only once.
        if (loaded) {
            return;
        }
        for (String path : new String[]{EditorResManager.getResDir(), EditorResManager.getMusicResPath(),
                EditorResManager.getFontDir(), EditorResManager.getVideoDir(), EditorResManager.getExportDir()}) {
            // The result of mkdirs is ignored, and a folder that already exists is left as it is.
            new File(path).mkdirs();
        }
        loaded = true;
        Logger2.info("ResourceManager", "resources ready");
    }

    public boolean isLoaded() {
        return loaded;
    }
}
