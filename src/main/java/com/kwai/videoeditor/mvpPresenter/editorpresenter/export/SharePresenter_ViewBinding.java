/*
 * Supplies SharePresenter with eight views: two RecyclerViews, a share TextView and ImageView, and
 * four views read with findViewById. unbind nulls all eight fields, and there are no listeners to
 * detach.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class SharePresenter_ViewBinding implements Unbinder {
  public SharePresenter target;

  @UiThread
  public SharePresenter_ViewBinding(SharePresenter target, View source) {
    this.target = target;

    target.miniIconShareRv = ViewFinder.findOptionalViewAsType(source, R.id.share_recycler, "field 'miniIconShareRv'", RecyclerView.class);
    target.defaultShareRv = ViewFinder.findOptionalViewAsType(source, R.id.default_share_rv, "field 'defaultShareRv'", RecyclerView.class);
    // snackShareBtn and the three views below use findViewById, so each is null whenever the
    // source layout lacks that id, and code using them cannot assume they exist.
    target.snackShareBtn = source.findViewById(R.id.snack_share_btn);
    target.mainShareTextView = ViewFinder.findOptionalViewAsType(source, R.id.main_share_text_view, "field 'mainShareTextView'", TextView.class);
    target.mainShareImageView = ViewFinder.findOptionalViewAsType(source, R.id.main_share_image_view, "field 'mainShareImageView'", ImageView.class);
    target.insShareBtn = source.findViewById(R.id.instagram_share_btn);
    target.whatsAppShareBtn = source.findViewById(R.id.whats_app_share_btn);
    target.systemShareBtn = source.findViewById(R.id.system_share_btn);
  }

  @Override
  public void unbind() {
    SharePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // running again.
    this.target = null;

    target.miniIconShareRv = null;
    target.defaultShareRv = null;
    target.snackShareBtn = null;
    target.mainShareTextView = null;
    target.mainShareImageView = null;
    target.insShareBtn = null;
    target.whatsAppShareBtn = null;
    target.systemShareBtn = null;
  }
}
