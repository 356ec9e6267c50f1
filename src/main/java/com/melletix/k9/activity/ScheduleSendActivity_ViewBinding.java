/*
 * Binds the twelve views of the schedule-send screen from an inflated layout into fields of
 * ScheduleSendActivity, and clears those fields again on unbind. The constructor looks up each
 * view by resource id with Utils.findRequiredViewAsType. That call fails with the quoted field
 * description when a view is missing or has the wrong class, so the layout must contain every id
 * with a matching widget type. None of these views gets a listener here, so binding is only field
 * assignment, and unbind only sets fields to null.
 */
package com.melletix.k9.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class ScheduleSendActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. Unbind sets it to null, which marks this binding as used up
   * and releases the activity.
   */
  private ScheduleSendActivity target;

  public ScheduleSendActivity_ViewBinding(ScheduleSendActivity target, View source) {
    this.target = target;

    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.llMorning = Utils.findRequiredViewAsType(source, R.id.llMorning, "field 'llMorning'", LinearLayout.class);
    target.llAfternoon = Utils.findRequiredViewAsType(source, R.id.llAfternoon, "field 'llAfternoon'", LinearLayout.class);
    target.llPickDate = Utils.findRequiredViewAsType(source, R.id.llPickDate, "field 'llPickDate'", LinearLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.llDatePicker = Utils.findRequiredViewAsType(source, R.id.llDatePicker, "field 'llDatePicker'", LinearLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.btnDate = Utils.findRequiredViewAsType(source, R.id.btnDate, "field 'btnDate'", Button.class);
    target.btnTime = Utils.findRequiredViewAsType(source, R.id.btnTime, "field 'btnTime'", Button.class);
    target.tvMorningTime = Utils.findRequiredViewAsType(source, R.id.tvMorningTime, "field 'tvMorningTime'", TextView.class);
    target.tvAfternoonTime = Utils.findRequiredViewAsType(source, R.id.tvAfternoonTime, "field 'tvAfternoonTime'", TextView.class);
    target.tvschedule_send = Utils.findRequiredViewAsType(source, R.id.tvschedule_send, "field 'tvschedule_send'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleSendActivity target = this.target;
    // Copying to a local and nulling the field first makes unbind one-shot: a second call finds
    // null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the view tree be collected even if the activity object
    // outlives its layout.
    target.imClose = null;
    target.llMorning = null;
    target.llAfternoon = null;
    target.llPickDate = null;
    target.ll_main = null;
    target.llDatePicker = null;
    target.cancel = null;
    target.btnDate = null;
    target.btnTime = null;
    target.tvMorningTime = null;
    target.tvAfternoonTime = null;
    target.tvschedule_send = null;
  }
}
