/*
 * Fills an EditorSpeedDialogPresenter's six fields from a lookup object through BundleArgs, and
 * clears them again. inject checks four entries by string key and two by class, in a fixed order.
 * An absent entry leaves its field untouched, while an entry that is present but null throws
 * IllegalArgumentException. When that happens, fields assigned earlier in the same call stay set
 * and the later ones are skipped. reset nulls all six fields. The constructor fills injectKeys and
 * injectClasses with the same keys and classes that inject looks up.
 */
package unnamed;

import com.kwai.videoeditor.models.editors.VideoEditor;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSpeedDialogPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class EditorSpeedDialogPresenterInjector implements Injector<EditorSpeedDialogPresenter> {
    /**
     * String keys that inject looks up; filled by initKeysAndClasses.
     */
    public Set<String> injectKeys;
    /**
     * Classes that inject looks up; filled by initKeysAndClasses.
     */
    public Set<Class> injectClasses;

    public EditorSpeedDialogPresenterInjector() {
        // Both sets are created here, so they are non-null once construction ends.
        this.initKeysAndClasses();
    }

    @Override
    public final void inject(EditorSpeedDialogPresenter editorSpeedDialogPresenter, Object object) {
        // Each lookup is guarded by contains, so an absent key is not an error, only a key present
        // with a null value.
        if (BundleArgs.contains(object, "editor_activity_view_model")) {
            EditorActivityViewModel editorActivityViewModel = (EditorActivityViewModel)BundleArgs.get(object, "editor_activity_view_model");
            if (editorActivityViewModel != null) {
                editorSpeedDialogPresenter.editorActivityViewModel = editorActivityViewModel;
            } else {
                // Throwing here stops inject before any later field is read.
                throw new IllegalArgumentException("editorActivityViewModel \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        if (BundleArgs.contains(object, ExtraInfo.class)) {
            ExtraInfo extraInfo2 = BundleArgs.get(object, ExtraInfo.class);
            if (extraInfo2 != null) {
                editorSpeedDialogPresenter.extraInfo = extraInfo2;
            } else {
                throw new IllegalArgumentException("extraInfo \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        if (BundleArgs.contains(object, "back_press_listeners")) {
            // The raw ArrayList cast does not check element types; a wrong element type shows up
            // only when the presenter reads the list.
            ArrayList backPressListeners = (ArrayList)BundleArgs.get(object, "back_press_listeners");
            if (backPressListeners != null) {
                editorSpeedDialogPresenter.mBackPressListeners = backPressListeners;
            } else {
                throw new IllegalArgumentException("mBackPressListeners \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        if (BundleArgs.contains(object, EditorDialog.class)) {
            EditorDialog popWindowDialog = BundleArgs.get(object, EditorDialog.class);
            if (popWindowDialog != null) {
                editorSpeedDialogPresenter.popWindowDialog = popWindowDialog;
            } else {
                throw new IllegalArgumentException("popWindowDialog \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        if (BundleArgs.contains(object, "video_editor")) {
            VideoEditor videoEditor = (VideoEditor)BundleArgs.get(object, "video_editor");
            if (videoEditor != null) {
                editorSpeedDialogPresenter.videoEditor = videoEditor;
            } else {
                throw new IllegalArgumentException("videoEditor \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        if (BundleArgs.contains(object, "video_player")) {
            VideoPlayer videoPlayer = (VideoPlayer)BundleArgs.get(object, "video_player");
            if (videoPlayer != null) {
                editorSpeedDialogPresenter.videoPlayer = videoPlayer;
            } else {
                throw new IllegalArgumentException("videoPlayer \u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public final void reset(EditorSpeedDialogPresenter editorSpeedDialogPresenter) {
        // Clears every field, whether or not inject set it.
        editorSpeedDialogPresenter.editorActivityViewModel = null;
        editorSpeedDialogPresenter.extraInfo = null;
        editorSpeedDialogPresenter.mBackPressListeners = null;
        editorSpeedDialogPresenter.popWindowDialog = null;
        editorSpeedDialogPresenter.videoEditor = null;
        editorSpeedDialogPresenter.videoPlayer = null;
    }

    /**
     * These sets must match the lookups in inject. ExtraInfo and EditorDialog are keyed by class,
     * the rest by string, so adding a field means updating both places.
     */
    public final void initKeysAndClasses() {
        // New sets replace any earlier ones, so calling this again discards entries added since
        // construction.
        this.injectKeys = new HashSet<String>();
        this.injectClasses = new HashSet<Class>();
        this.injectKeys.add("editor_activity_view_model");
        this.injectClasses.add(ExtraInfo.class);
        this.injectKeys.add("back_press_listeners");
        this.injectClasses.add(EditorDialog.class);
        this.injectKeys.add("video_editor");
        this.injectKeys.add("video_player");
    }
}
