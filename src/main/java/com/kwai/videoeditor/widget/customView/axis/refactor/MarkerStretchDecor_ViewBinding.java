/*
 * Assigns the decor's two slider fields from views found by id in the given view; unbind nulls
 * them and throws on a second call, because target is already null by then.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public class MarkerStretchDecor_ViewBinding implements Unbinder {
    public MarkerStretchDecor target;

    @UiThread
    public MarkerStretchDecor_ViewBinding(MarkerStretchDecor markerStretchDecor, View view) {
        this.target = markerStretchDecor;
        markerStretchDecor.leftSlider = ViewFinder.findRequiredView(view, R.id.slide_left, "field 'leftSlider'");
        markerStretchDecor.rightSlider = ViewFinder.findRequiredView(view, R.id.slide_right, "field 'rightSlider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkerStretchDecor markerStretchDecor = this.target;
        if (markerStretchDecor == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        markerStretchDecor.leftSlider = null;
        markerStretchDecor.rightSlider = null;
    }
}
