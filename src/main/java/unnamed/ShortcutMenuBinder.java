/*
 * Copies three dependencies into a ShortcutMenuPresenter's fields, looking each one up by string
 * key in a source object through BundleArgs, and reset clears them again. bind sets only the
 * fields whose key is present, and it fails when a present key maps to null. The constructor fills
 * bindKeys with the same three keys that bind reads.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu.ShortcutMenuPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ShortcutMenuBinder implements Injector<ShortcutMenuPresenter> {


    public Set<String> bindKeys;

    public ShortcutMenuBinder() {
        initKeys();
    }

    @Override
    public final void bind(ShortcutMenuPresenter target, Object source) {
        // A missing key leaves that field untouched. The keys are handled in order, so a throw on
        // a later key keeps any fields already assigned earlier in the same call.
        if (BundleArgs.has(source, "back_press_listeners")) {
            // This is a raw ArrayList cast, so a value of another type fails here with
            // ClassCastException.
            ArrayList backPressListeners = (ArrayList) BundleArgs.get(source, "back_press_listeners");
            if (backPressListeners != null) {
                target.backPressListeners = backPressListeners;
            } else {
                // must not null
                throw new IllegalArgumentException("backPressListeners 不能为空");
            }
        }
        if (BundleArgs.has(source, "editor_activity_view_model")) {
            EditorActivityViewModel editorActivityViewModel =
                    (EditorActivityViewModel) BundleArgs.get(source, "editor_activity_view_model");
            if (editorActivityViewModel != null) {
                target.editorActivityViewModel = editorActivityViewModel;
            } else {
                // must not null
                throw new IllegalArgumentException("editorActivityViewModel 不能为空");
            }
        }
        if (BundleArgs.has(source, "video_player")) {
            VideoPlayer videoPlayer = (VideoPlayer) BundleArgs.get(source, "video_player");
            if (videoPlayer != null) {
                target.videoPlayer = videoPlayer;
            } else {
                // must not null
                throw new IllegalArgumentException("videoPlayer 不能为空");
            }
        }
    }

    @Override
    public final void reset(ShortcutMenuPresenter target) {
        // Clears all three fields, whether or not bind set them.
        target.backPressListeners = null;
        target.editorActivityViewModel = null;
        target.videoPlayer = null;
    }

    public final void initKeys() {
        // A new set replaces any earlier one, so calling this again does not pile up keys.
        bindKeys = new HashSet<>();

        Set<String> cache = new HashSet<>();
        bindKeys.add("back_press_listeners");
        bindKeys.add("editor_activity_view_model");
        bindKeys.add("video_player");
    }
}
