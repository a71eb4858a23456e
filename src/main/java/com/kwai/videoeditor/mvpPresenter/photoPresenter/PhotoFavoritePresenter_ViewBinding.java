/*
 * Binds PhotoFavoritePresenter's favorite-list RecyclerView from a source view into mRecyclerView,
 * with no click handling. unbind nulls that field and the presenter reference, and a second unbind
 * throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class PhotoFavoritePresenter_ViewBinding implements Unbinder {
    public PhotoFavoritePresenter target;

    @UiThread
    public PhotoFavoritePresenter_ViewBinding(PhotoFavoritePresenter target, View source) {
        this.target = target;
        // This lookup uses the optional variant rather than a required one.
        target.mRecyclerView = ViewFinder.findOptionalViewAsType(source, R.id.favorite_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PhotoFavoritePresenter target = this.target;
        // A null target means unbind already ran.
        if (target != null) {
            this.target = null;
            target.mRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
