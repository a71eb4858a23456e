/*
 * Wires MainCreateBasePresenter to views found under a source view: the constructor stores the
 * tips layout, pager and tab layout in the presenter's fields and routes clicks on the delete-tips
 * button to onDeleteTipsClick. unbind reverses both steps. MainCreatePresenter_ViewBinding extends
 * this class and calls this unbind last.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.tablayout.KyTabLayout;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class MainCreateBasePresenter_ViewBinding implements Unbinder {
    public MainCreateBasePresenter target;
    /**
     * Kept so unbind can detach the click listener that the constructor installed.
     */
    public View deleteTipsView;

    @UiThread
    public MainCreateBasePresenter_ViewBinding(final MainCreateBasePresenter target, View source) {
        this.target = target;
        // This is the only lookup in this class that uses the optional variant rather than a
        // required one.
        target.mResourceDeleteTips = ViewFinder.findOptionalViewAsType(source, R.id.resource_delete_tips, "field 'mResourceDeleteTips'", LinearLayout.class);
        target.itemViewPager = ViewFinder.findRequiredViewAsType(source, R.id.tab_item_viewpager_layout, "field 'itemViewPager'", ViewPager.class);
        target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_item_layout, "field 'tabLayout'", KyTabLayout.class);
        View view = ViewFinder.findRequiredView(source, R.id.delete_tips_btn, "method 'onDeleteTipsClick'");
        this.deleteTipsView = view;
        // The anonymous listener captures the target parameter, which is why that parameter is
        // final.
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDeleteTipsClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainCreateBasePresenter target = this.target;
        if (target != null) {
            // Clearing target first makes a second unbind fall through to the exception below.
            this.target = null;
            target.mResourceDeleteTips = null;
            target.itemViewPager = null;
            target.tabLayout = null;
            this.deleteTipsView.setOnClickListener(null);
            this.deleteTipsView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
