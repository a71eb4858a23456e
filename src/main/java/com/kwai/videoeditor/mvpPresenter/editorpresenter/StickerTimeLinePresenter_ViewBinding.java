/*
 * Fills six StickerTimeLinePresenter fields straight from source.findViewById and clears them in
 * unbind. Unlike most bindings here it goes through no ViewFinder. A view whose id is absent under
 * source is therefore stored as null rather than reported, and the presenter's fields can be null.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

public final class StickerTimeLinePresenter_ViewBinding implements Unbinder {
  public StickerTimeLinePresenter target;

  @UiThread
  public StickerTimeLinePresenter_ViewBinding(StickerTimeLinePresenter target, View source) {
    this.target = target;

    target.selectCoverView = source.findViewById(R.id.select_cover);
    target.editorBottomLayout = source.findViewById(R.id.activity_edito_editmenu_bottom);
    target.addStickerLayout = source.findViewById(R.id.activity_editor_child_editmenu_sticker);
    target.addEffectLayout = source.findViewById(R.id.activity_editor_child_editmenu_effect);
    target.addSubtitleLayout = source.findViewById(R.id.activity_editor_child_editmenu_top_subtitle);
    target.timeLineScrollView = source.findViewById(R.id.scroll_view);
  }

  @Override
  public void unbind() {
    StickerTimeLinePresenter target = this.target;
    // Clearing this.target first makes any later unbind call throw instead of touching the
    // presenter again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCoverView = null;
    target.editorBottomLayout = null;
    target.addStickerLayout = null;
    target.addEffectLayout = null;
    target.addSubtitleLayout = null;
    target.timeLineScrollView = null;
  }
}
