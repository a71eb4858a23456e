/*
 * Fills the view fields of a ControlSpeedLayout from a source view and clears them again on
 * unbind, in the ButterKnife Unbinder pattern. Construction binds everything at once; unbind may
 * run only once per binding.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class ControlSpeedLayout_ViewBinding implements Unbinder {
  public ControlSpeedLayout target;

  @UiThread
  public ControlSpeedLayout_ViewBinding(ControlSpeedLayout target, View source) {
    this.target = target;

    // The speed points and indicator use plain findViewById, so a missing id leaves the field
    // null.
    target.mSpeedPoint1 = source.findViewById(R.id.speed_point_1);
    target.mSpeedPoint2 = source.findViewById(R.id.speed_point_2);
    target.mSpeedPoint3 = source.findViewById(R.id.speed_point_3);
    target.mSpeedPoint4 = source.findViewById(R.id.speed_point_4);
    target.mSpeedPoint5 = source.findViewById(R.id.speed_point_5);
    target.mIndicator = source.findViewById(R.id.slide_indicator);
    // The text views go through ViewFinder with a field description, unlike the lookups above.
    target.mSpeedTextView1 = ViewFinder.findRequiredViewAsType(source, R.id.speed_text_1, "field 'mSpeedTextView1'", TextView.class);
    target.mSpeedTextView2 = ViewFinder.findRequiredViewAsType(source, R.id.speed_text_2, "field 'mSpeedTextView2'", TextView.class);
    target.mSpeedTextView3 = ViewFinder.findRequiredViewAsType(source, R.id.speed_text_3, "field 'mSpeedTextView3'", TextView.class);
    target.mSpeedTextView4 = ViewFinder.findRequiredViewAsType(source, R.id.speed_text_4, "field 'mSpeedTextView4'", TextView.class);
    target.mSpeedTextView5 = ViewFinder.findRequiredViewAsType(source, R.id.speed_text_5, "field 'mSpeedTextView5'", TextView.class);
  }

  @Override
  public void unbind() {
    ControlSpeedLayout target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // layout.
    this.target = null;

    target.mSpeedPoint1 = null;
    target.mSpeedPoint2 = null;
    target.mSpeedPoint3 = null;
    target.mSpeedPoint4 = null;
    target.mSpeedPoint5 = null;
    target.mIndicator = null;
    target.mSpeedTextView1 = null;
    target.mSpeedTextView2 = null;
    target.mSpeedTextView3 = null;
    target.mSpeedTextView4 = null;
    target.mSpeedTextView5 = null;
  }
}
