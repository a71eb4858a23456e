// Stand-in for Kuaishou's groot vertical pager item (com.kwai.library.groot), which no registry serves: a fragment the pager host tells when it becomes or stops being the current item.
package com.kwai.library.groot.framework.viewitem;

import androidx.fragment.app.Fragment;

public abstract class GrootViewItem<T> extends Fragment {
    /** The item this page shows. */
    protected T e;
    /** This page is the pager's current item. */
    protected boolean g;
    /** The pager is shown (its host resumed) while this page is current. */
    protected boolean h;
    private int position;

    public void bind(T data, int position) {
        this.e = data;
        this.position = position;
    }

    /** The position of this page in the pager. */
    public int P() {
        return position;
    }

    /** Became the current item. */
    public void S() {
        g = true;
    }

    /** Stopped being the current item. */
    public void T() {
        g = false;
        q();
    }

    /** The pager was shown again while this page is current. */
    public void U() {
        h = true;
    }

    /** The pager was hidden while this page is current. */
    public void V() {
        h = false;
    }

    /** The user has finished viewing this item. */
    protected void q() {
    }
}
