/*
 * Binds MusicActivity's annotated fields to views found in the layout and wires two listeners: a
 * touch listener on the hot and my layout that calls OnTouch, and a single-click listener on
 * cancel that calls OnClickCancel. The two listener views are kept so unbind can detach them.
 * unbind nulls every bound field on the target and clears those listeners. A second call throws,
 * because target is already null.
 */
package com.kwai.videoeditor.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.SearchEdit;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class MusicActivity_ViewBinding extends BaseActivity_ViewBinding {
    public MusicActivity target;
    public View hotAndMyLayoutView;
    public View cancelView;

    @SuppressLint({"ClickableViewAccessibility"})
    @UiThread
    public MusicActivity_ViewBinding(final MusicActivity musicActivity, View view) {
        super(musicActivity, view);
        this.target = musicActivity;
        musicActivity.mEditText = ViewFinder.findViewAsType(view, R.id.music_edit, "field 'mEditText'", SearchEdit.class);
        View hotAndMyLayout = ViewFinder.findView(view, R.id.music_hoy_my_ll, "field 'mHotAndMyLayout' and method 'OnTouch'");
        musicActivity.mHotAndMyLayout = ViewFinder.castView(hotAndMyLayout, R.id.music_hoy_my_ll, "field 'mHotAndMyLayout'", LinearLayout.class);
        this.hotAndMyLayoutView = hotAndMyLayout;
        // Hands the activity's return value on as the touch result, so false lets the event keep
        // going.
        hotAndMyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                return musicActivity.OnTouch();
            }
        });
        musicActivity.mMusicRecycler = ViewFinder.findViewAsType(view, R.id.music_recycler, "field 'mMusicRecycler'", RecyclerView.class);
        View cancel = ViewFinder.findView(view, R.id.music_cancel_tv, "field 'mCancel' and method 'OnClickCancel'");
        musicActivity.mCancel = ViewFinder.castView(cancel, R.id.music_cancel_tv, "field 'mCancel'", TextView.class);
        this.cancelView = cancel;
        // Uses ClickListener's onSingleClick in place of a plain onClick callback.
        cancel.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view2) {
                musicActivity.OnClickCancel();
            }
        });
        musicActivity.mSearchLayout = ViewFinder.findViewAsType(view, R.id.music_search, "field 'mSearchLayout'", LinearLayout.class);
        musicActivity.mSearchNoneText = ViewFinder.findViewAsType(view, R.id.music_search_none, "field 'mSearchNoneText'", TextView.class);
        musicActivity.mSearchRecycler = ViewFinder.findViewAsType(view, R.id.music_search_result, "field 'mSearchRecycler'", RecyclerView.class);
        musicActivity.mCollectEmptyView = ViewFinder.findView(view, R.id.no_collect_music_content, "field 'mCollectEmptyView'");
    }

    @Override
    public void unbind() {
        MusicActivity musicActivity = this.target;
        // target doubles as the bound-state flag: it is cleared first, and a later unbind reaches
        // the exception below.
        if (musicActivity != null) {
            this.target = null;
            musicActivity.mEditText = null;
            musicActivity.mHotAndMyLayout = null;
            musicActivity.mMusicRecycler = null;
            musicActivity.mCancel = null;
            musicActivity.mSearchLayout = null;
            musicActivity.mSearchNoneText = null;
            musicActivity.mSearchRecycler = null;
            musicActivity.mCollectEmptyView = null;
            // Listeners are removed from the kept views because the activity fields that also
            // point to them have already been nulled.
            this.hotAndMyLayoutView.setOnTouchListener(null);
            this.hotAndMyLayoutView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
