/*
 * Copies five dependencies from a root object into a CoverCategoryPresenter, looked up by string
 * key through BundleArgs, and nulls them in reset. Keys map to fields as they stand:
 * back_press_listeners to pressListeners, editor_activity_cover_model to coverViewModel,
 * on_activity_result_listener to clickListeners, video_editor to videoEditor and video_player to
 * videoPlayer. initKeys, run by the constructor, lists the same five keys in injectionKeys.
 */
package unnamed;

import com.kwai.videoeditor.models.editors.VideoEditor;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.coverpresenter.CoverCategoryPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CoverCategoryPresenterInjector implements Injector<CoverCategoryPresenter> {
    public CoverCategoryPresenterInjector() {
        initKeys();
    }

    public Set<String> injectionKeys;

    /**
     * Keys are checked in a fixed order, and each is optional: a missing key leaves its field as
     * it was. A key present with a null value throws IllegalArgumentException, so no later keys
     * are applied. Values are cast without checks, so a value of another type fails with
     * ClassCastException.
     */
    @Override
    public final void inject(CoverCategoryPresenter target, Object root) {
        if (BundleArgs.has(root, "back_press_listeners")) {
            List var = (List) BundleArgs.get(root, "back_press_listeners");
            if (var != null) {
                target.pressListeners = var;
            } else {
                throw new IllegalArgumentException("backPressListeners 不能为空");
            }
        }
        if (BundleArgs.has(root, "editor_activity_cover_model")) {
            EditorCoverModel var = (EditorCoverModel) BundleArgs.get(root, "editor_activity_cover_model");
            if (var != null) {
                target.coverViewModel = var;
            } else {
                throw new IllegalArgumentException("");
            }
        }
        if (BundleArgs.has(root, "on_activity_result_listener")) {
            List var = (List) BundleArgs.get(root, "on_activity_result_listener");
            if (var != null) {
                target.clickListeners = var;
            } else {
                throw new IllegalArgumentException("onActivityResultListeners 不能为空");
            }
        }
        if (BundleArgs.has(root, "video_editor")) {
            VideoEditor var = (VideoEditor) BundleArgs.get(root, "video_editor");
            if (var != null) {
                target.videoEditor = var;
            } else {
                throw new IllegalArgumentException("");
            }
        }
        if (BundleArgs.has(root, "video_player")) {
            VideoPlayer var = (VideoPlayer) BundleArgs.get(root, "video_player");
            if (var != null) {
                target.videoPlayer = var;
            } else {
                throw new IllegalArgumentException("");
            }
        }
    }

    /**
     * Clears all five fields that inject can set, so the presenter drops its references to these
     * dependencies.
     */
    @Override
    public final void reset(CoverCategoryPresenter target) {
        target.pressListeners = null;
        target.coverViewModel = null;
        target.clickListeners = null;
        target.videoEditor = null;
        target.videoPlayer = null;
    }

    public final void initKeys() {
        injectionKeys = new HashSet<>();
        final HashSet injectionTypes = new HashSet();
        injectionKeys.add("back_press_listeners");
        injectionKeys.add("editor_activity_cover_model");
        injectionKeys.add("on_activity_result_listener");
        injectionKeys.add("video_editor");
        injectionKeys.add("video_player");
    }
}
