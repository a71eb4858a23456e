/*
 * Binds the filter list's RecyclerView and the category RecyclerView onto the presenter and clears
 * both in unbind. Both use the required typed lookup, and unbind nulls target first, so a second
 * call throws.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class FilterPresenter_ViewBinding implements Unbinder {
  public FilterPresenter target;

  @UiThread
  public FilterPresenter_ViewBinding(FilterPresenter target, View source) {
    this.target = target;

    // The string passed to the lookup names the presenter field it fills, here mDataListView.
    target.mDataListView = ViewFinder.findRequiredViewAsType(source, R.id.rv_data_list, "field 'mDataListView'", RecyclerView.class);
    target.filterCategoryRecycle = ViewFinder.findRequiredViewAsType(source, R.id.filter_category, "field 'filterCategoryRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FilterPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means repeated unbind fails fast and does not clear twice.
    this.target = null;

    target.mDataListView = null;
    target.filterCategoryRecycle = null;
  }
}
