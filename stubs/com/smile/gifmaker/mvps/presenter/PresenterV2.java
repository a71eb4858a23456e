// Stand-in for the smile MVP framework's PresenterV2, which is not served: a presenter tree created on a view, bound to caller contexts and destroyed, each step handed on to the added presenters.
package com.smile.gifmaker.mvps.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.Destroyable;

public class PresenterV2 implements Destroyable {
    private final List<PresenterV2> children = new ArrayList<>();
    private View rootView;
    private Object[] callerContext = new Object[0];

    public PresenterV2 add(PresenterV2 presenter) {
        children.add(presenter);
        return this;
    }

    public final void create(View view) {
        rootView = view;
        onCreate();
        for (PresenterV2 child : children) {
            child.create(view);
        }
    }

    public final void bind(Object... callerContext) {
        this.callerContext = callerContext;
        onBind();
        for (PresenterV2 child : children) {
            child.bind(callerContext);
        }
    }

    @Override
    public final void destroy() {
        for (PresenterV2 child : children) {
            child.destroy();
        }
        onDestroy();
    }

    public View getRootView() {
        return rootView;
    }

    public Object[] getCallerContext() {
        return callerContext;
    }

    protected void onCreate() {
    }

    protected void onBind() {
    }

    protected void onDestroy() {
    }
}
