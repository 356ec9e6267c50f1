/*
 * Binds the attendance screen's views to fields on the activity and sends four buttons to its
 * single onClick handler. The constructor looks up each required view, throwing if any is missing,
 * and keeps a private reference to each clickable one so unbind can detach its listener later.
 * unbind must be called at most once: it drops the activity reference first, nulls every field,
 * then removes the four listeners so no view keeps a path back to the activity.
 */
package com.melletix.k9.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class AttendanceActivityTemp_ViewBinding implements Unbinder {
  private AttendanceActivityTemp target;

  /**
   * The four views below are kept only so unbind can remove the listeners set on them.
   */
  private View viewMarkMyAttendance;

  private View viewRecordMyTiming;

  private View viewRetry;

  private View viewRetryLocation;

  public AttendanceActivityTemp_ViewBinding(final AttendanceActivityTemp target, View source) {
    this.target = target;

    View view;
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tvCurrentDate, "field 'tvCurrentDate'", TextView.class);
    target.llMarkAttendance = Utils.findRequiredViewAsType(source, R.id.llMarkAttendance, "field 'llMarkAttendance'", LinearLayout.class);
    target.llThankYou = Utils.findRequiredViewAsType(source, R.id.llThankYou, "field 'llThankYou'", LinearLayout.class);
    target.tvWish = Utils.findRequiredViewAsType(source, R.id.tvWish, "field 'tvWish'", TextView.class);
    target.ivWish = Utils.findRequiredViewAsType(source, R.id.ivWish, "field 'ivWish'", ImageView.class);
    target.tvStartingTime = Utils.findRequiredViewAsType(source, R.id.tvStartingTime, "field 'tvStartingTime'", TextView.class);
    target.llStartedView = Utils.findRequiredViewAsType(source, R.id.llStartedView, "field 'llStartedView'", LinearLayout.class);
    target.tvEndingTime = Utils.findRequiredViewAsType(source, R.id.tvEndingTime, "field 'tvEndingTime'", TextView.class);
    target.llEndingView = Utils.findRequiredViewAsType(source, R.id.llEndingView, "field 'llEndingView'", LinearLayout.class);
    target.llSuccessNote = Utils.findRequiredViewAsType(source, R.id.llSuccessNote, "field 'llSuccessNote'", LinearLayout.class);
    // Looked up once and then cast, so the same view both fills the typed field and gets the click
    // listener; the description names both uses for the error message if the view is missing.
    view = Utils.findRequiredView(source, R.id.btnRecordMyTiming, "field 'btnRecordMyTiming' and method 'onClick'");
    target.btnRecordMyTiming = Utils.castView(view, R.id.btnRecordMyTiming, "field 'btnRecordMyTiming'", Button.class);
    viewRecordMyTiming = view;
    // The debouncing wrapper ignores clicks that arrive before it re-enables itself on the main
    // thread, so a rapid repeat tap is dropped before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvEndingAt = Utils.findRequiredViewAsType(source, R.id.tvEndingAt, "field 'tvEndingAt'", TextView.class);
    target.tvStartingAt = Utils.findRequiredViewAsType(source, R.id.tvStartingAt, "field 'tvStartingAt'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
    target.tvAddressStart = Utils.findRequiredViewAsType(source, R.id.tvAddressStart, "field 'tvAddressStart'", TextView.class);
    target.tvAddressEnd = Utils.findRequiredViewAsType(source, R.id.tvAddressEnd, "field 'tvAddressEnd'", TextView.class);
    target.llParentStartedView = Utils.findRequiredViewAsType(source, R.id.llParentStartedView, "field 'llParentStartedView'", LinearLayout.class);
    target.llParentEndingView = Utils.findRequiredViewAsType(source, R.id.llParentEndingView, "field 'llParentEndingView'", LinearLayout.class);
    target.tvCurrentAddress = Utils.findRequiredViewAsType(source, R.id.tvCurrentAddress, "field 'tvCurrentAddress'", TextView.class);
    target.llTiming = Utils.findRequiredViewAsType(source, R.id.llTiming, "field 'llTiming'", LinearLayout.class);
    // These three buttons are needed only for clicks, so no field is filled; onClick has to tell
    // all four buttons apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btnMarkMyAttendance, "method 'onClick'");
    viewMarkMyAttendance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onClick'");
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetryLocation, "method 'onClick'");
    viewRetryLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AttendanceActivityTemp target = this.target;
    // Throwing on a cleared target makes a second unbind fail loudly instead of nulling the fields
    // of an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentDate = null;
    target.llMarkAttendance = null;
    target.llThankYou = null;
    target.tvWish = null;
    target.ivWish = null;
    target.tvStartingTime = null;
    target.llStartedView = null;
    target.tvEndingTime = null;
    target.llEndingView = null;
    target.llSuccessNote = null;
    target.btnRecordMyTiming = null;
    target.tvEndingAt = null;
    target.tvStartingAt = null;
    target.progress = null;
    target.tvAddressStart = null;
    target.tvAddressEnd = null;
    target.llParentStartedView = null;
    target.llParentEndingView = null;
    target.tvCurrentAddress = null;
    target.llTiming = null;

    // Each listener holds the final activity reference, so clearing it here stops these views from
    // keeping the activity reachable.
    viewRecordMyTiming.setOnClickListener(null);
    viewRecordMyTiming = null;
    viewMarkMyAttendance.setOnClickListener(null);
    viewMarkMyAttendance = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewRetryLocation.setOnClickListener(null);
    viewRetryLocation = null;
  }
}
