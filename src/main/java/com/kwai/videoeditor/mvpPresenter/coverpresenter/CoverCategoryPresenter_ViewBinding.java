/*
 * Binds eleven views under a source view to fields of a CoverCategoryPresenter and clears those
 * same eleven fields in unbind. No listeners are attached, so the constructor only does lookups
 * and the binding keeps no view references of its own. unbind throws IllegalStateException if it
 * runs a second time.
 */
package com.kwai.videoeditor.mvpPresenter.coverpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class CoverCategoryPresenter_ViewBinding implements Unbinder {
  public CoverCategoryPresenter target;

  @UiThread
  public CoverCategoryPresenter_ViewBinding(CoverCategoryPresenter target, View source) {
    this.target = target;

    // Four fields go through ViewFinder with an expected type: recyclerViewTabs, viewPager,
    // coverParentView and coverRootView. The other seven use findViewById and hold null for any id
    // missing under source.
    target.recyclerViewTabs = ViewFinder.findRequiredViewAsType(source, R.id.cover_category_recycle, "field 'recyclerViewTabs'", RecyclerView.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.cover_category_content, "field 'viewPager'", ViewPager.class);
    target.categoryContainer = source.findViewById(R.id.activity_editor_cover_category);
    target.imgClose = source.findViewById(R.id.cover_category_close);
    target.coverParentView = ViewFinder.findRequiredViewAsType(source, R.id.custom_editorplayervie_coverview_parentview, "field 'coverParentView'", RelativeLayout.class);
    target.coverStyleOpen = source.findViewById(R.id.add_cover);
    target.coverRootView = ViewFinder.findRequiredViewAsType(source, R.id.cover_root_view, "field 'coverRootView'", ViewGroup.class);
    target.categoryMenuView = source.findViewById(R.id.cover_category_parent_layout);
    target.categoryTopMenuView = source.findViewById(R.id.activity_editor_child_topcontrol_cover);
    target.coverSelectMenu = source.findViewById(R.id.cover_menu);
    target.coverRootViewOut = source.findViewById(R.id.activity_editor_cover_select);
  }

  @Override
  public void unbind() {
    CoverCategoryPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first is what makes a repeated unbind call throw rather than silently
    // null the fields again.
    this.target = null;

    target.recyclerViewTabs = null;
    target.viewPager = null;
    target.categoryContainer = null;
    target.imgClose = null;
    target.coverParentView = null;
    target.coverStyleOpen = null;
    target.coverRootView = null;
    target.categoryMenuView = null;
    target.categoryTopMenuView = null;
    target.coverSelectMenu = null;
    target.coverRootViewOut = null;
  }
}
