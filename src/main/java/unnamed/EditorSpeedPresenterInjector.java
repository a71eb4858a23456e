/*
 * Injects the editor activity view model into an EditorSpeedPresenter from a bundle-style argument
 * object. It also records the one argument key it handles and clears the field on reset.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSpeedPresenter;

import java.util.HashSet;
import java.util.Set;

public final class EditorSpeedPresenterInjector implements Injector<EditorSpeedPresenter> {

    public Set<String> injectedKeys;

    public EditorSpeedPresenterInjector() {
        initInjectedKeys();
    }

    @Override
    public final void inject(EditorSpeedPresenter target, Object object) {
        // An absent key leaves the presenter's field untouched. A key that is present but mapped
        // to null throws instead of assigning null.
        if (BundleArgs.has(object, "editor_activity_view_model")) {
            EditorActivityViewModel editorActivityViewModel = (EditorActivityViewModel)BundleArgs.get(object, "editor_activity_view_model");
            if (editorActivityViewModel == null) {
                throw new IllegalArgumentException("editorActivityViewModel 不能为空");
            }
            target.activityViewModel = editorActivityViewModel;
        }
    }

    @Override
    public final void reset(EditorSpeedPresenter target) {
        // Reset only clears the field, so a later inject with the key missing leaves it null.
        target.activityViewModel = null;
    }

    /**
     * injectedKeys ends up with exactly the one key that inject looks up.
     */
    public final void initInjectedKeys() {
        injectedKeys = new HashSet<>();
        Set<String> keys = new HashSet<>();
        injectedKeys.add("editor_activity_view_model");
    }
}
