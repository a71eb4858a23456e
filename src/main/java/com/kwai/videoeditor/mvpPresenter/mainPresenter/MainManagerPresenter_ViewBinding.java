/*
 * Binds MainManagerPresenter to the manager tab item found under a source view. The item is
 * exposed as a TextView field, and its clicks go to onManagerProject. unbind releases the field
 * and the listener, and it throws on a second call.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MainManagerPresenter_ViewBinding implements Unbinder {
    /**
     * Holds the untyped view so unbind can still remove the listener after the presenter's field
     * is nulled.
     */
    public View managerView;
    public MainManagerPresenter target;

    @UiThread
    public MainManagerPresenter_ViewBinding(final MainManagerPresenter target, View source) {
        this.target = target;
        View view = ViewFinder.findRequiredView(source, R.id.tab_item_manager, "field 'managerButton' and method 'onManagerProject'");
        // The view found above is cast to TextView for the field, while the listener is attached
        // to it as a plain View.
        target.managerButton = ViewFinder.castView(view, R.id.tab_item_manager, "field 'managerButton'", TextView.class);
        this.managerView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onManagerProject();
            }
        });
    }

    @Override
    public void unbind() {
        MainManagerPresenter target = this.target;
        if (target != null) {
            this.target = null;
            target.managerButton = null;
            this.managerView.setOnClickListener(null);
            this.managerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
