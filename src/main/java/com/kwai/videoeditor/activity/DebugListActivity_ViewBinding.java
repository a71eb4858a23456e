/*
 * Assigns DebugListActivity's server list and three switches from the layout, and every lookup is
 * required and typed. No listeners are set here, so unbind only nulls the four fields and fails on
 * a second call.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class DebugListActivity_ViewBinding extends BaseActivity_ViewBinding {

  public DebugListActivity target;

  @UiThread
  public DebugListActivity_ViewBinding(DebugListActivity target, View source) {
    super(target, source);
    this.target = target;
    // The quoted string names the field that the view fills.
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.debug_server_list, "field 'mRecyclerView'", RecyclerView.class);
    target.directSwitch = ViewFinder.findRequiredViewAsType(source, R.id.direct_switch, "field 'directSwitch'", Switch.class);
    target.standardSwitch = ViewFinder.findRequiredViewAsType(source, R.id.open_standard_switch, "field 'standardSwitch'", Switch.class);
    target.simulateNewUser = ViewFinder.findRequiredViewAsType(source, R.id.simulate_new_user, "field 'simulateNewUser'", Switch.class);
  }

  @Override
  public void unbind() {
    final DebugListActivity target = this.target;
    // The first unbind set target to null, so repeating unbind throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.mRecyclerView = null;
      target.directSwitch = null;
      target.standardSwitch = null;
      target.simulateNewUser = null;
      super.unbind();
    }
  }
}
