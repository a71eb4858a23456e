/*
 * Fills a CustomMenuViewPresenter's view model, video editor and video player from a source object
 * looked up by string key, and reset clears them again. The constructor records the same three
 * keys in requiredKeys.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class EditorPresenterInjector implements Injector<CustomMenuViewPresenter> {
  public EditorPresenterInjector() {
    initRequiredKeys();
  }

  @Override
  public final void inject(CustomMenuViewPresenter target, Object source) {
    // Each key is handled on its own: an absent key leaves its field unchanged, while a present
    // key mapping to null throws IllegalArgumentException, leaving fields set for earlier keys in
    // place.
    if (BundleArgs.has(source, "editor_activity_view_model")) {
      com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel editorActivityViewModel = (com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel) BundleArgs.get(source, "editor_activity_view_model");
      if (editorActivityViewModel == null) {
        throw new IllegalArgumentException("editorActivityViewModel 不能为空");
      }
      target.viewModel = editorActivityViewModel;
    }
    if (BundleArgs.has(source, "video_editor")) {
      com.kwai.videoeditor.models.editors.VideoEditor videoEditor = (com.kwai.videoeditor.models.editors.VideoEditor) BundleArgs.get(source, "video_editor");
      if (videoEditor == null) {
        throw new IllegalArgumentException("mVideoEditor 不能为空");
      }
      target.videoEditor = videoEditor;
    }
    if (BundleArgs.has(source, "video_player")) {
      com.kwai.videoeditor.mvpModel.manager.VideoPlayer videoPlayer = (com.kwai.videoeditor.mvpModel.manager.VideoPlayer) BundleArgs.get(source, "video_player");
      if (videoPlayer == null) {
        throw new IllegalArgumentException("mVideoPlayer 不能为空");
      }
      target.videoPlayer = videoPlayer;
    }
  }

  @Override
  public final void reset(CustomMenuViewPresenter target) {
    // Nulls all three fields, whichever keys inject found.
    target.viewModel = null;
    target.videoEditor = null;
    target.videoPlayer = null;
  }

  /**
   * Holds the three keys inject reads; filled by the constructor.
   */
  public Set<String> requiredKeys;

  public final void initRequiredKeys() {
    requiredKeys = new HashSet();
    new HashSet();
    requiredKeys.add("editor_activity_view_model");
    requiredKeys.add("video_editor");
    requiredKeys.add("video_player");
  }
}
