/*
 * Binds the activity_xgen_sense layout, a FrameLayout holding a collapsing toolbar, an appcompat
 * Toolbar, two date buttons, an image button, a Spinner, two TextViews, an EmptyRecyclerView and
 * an included progress view. Both inflate overloads end in bind, which looks up the ten required
 * views in a fixed order and stops at the first one absent. On success the private constructor
 * fixes every reference in a final field, so a returned binding never holds a null view. A missing
 * view raises a NullPointerException naming its id, and a child of the wrong class raises
 * ClassCastException at its cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bharatsync.communicator.R;
import com.melletix.k9.view.EmptyRecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.viewbinding.ViewBindings;
/**
 * Use the static factory methods to create instances of this class.
 *
 * Use the {@link #inflate} methods to inflate and bind the views, optionally attaching them to a
 * parent view.
 *
 * Use {@link #bind} if the views have been inflated separately from this class.
 */
public final class SenseBinding {
  private final FrameLayout rootView;

  /**
   * Typed as the Material CollapsingToolbarLayout, separate from the toolbar field.
   */
  public final CollapsingToolbarLayout collapsingToolbar;

  public final Button fromDate;

  public final TextView noFound;

  /**
   * An EmptyRecyclerView bound from R.id.rvList. A plain RecyclerView with that id would fail the
   * cast.
   */
  public final EmptyRecyclerView rvList;

  /**
   * An ImageButton bound from R.id.searchUserLocation.
   */
  public final ImageButton searchUserLocation;

  /**
   * Bound from R.id.spinnerEmails.
   */
  public final Spinner spinnerEmails;

  public final Button toDate;

  /**
   * The androidx appcompat Toolbar, per the import, not the framework class.
   */
  public final Toolbar toolbar;

  /**
   * A TextView bound from R.id.tvTotalKm.
   */
  public final TextView tvTotalKm;

  /**
   * A nested binding for view_progress, created only after that view is found.
   */
  public final ProgressViewBinding progress;

  private SenseBinding(FrameLayout rootView,
      CollapsingToolbarLayout collapsingToolbar, Button fromDate,
      TextView noFound, EmptyRecyclerView rvList,
      ImageButton searchUserLocation, Spinner spinnerEmails,
      Button toDate, Toolbar toolbar, TextView tvTotalKm,
      ProgressViewBinding progress) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.fromDate = fromDate;
    this.noFound = noFound;
    this.rvList = rvList;
    this.searchUserLocation = searchUserLocation;
    this.spinnerEmails = spinnerEmails;
    this.toDate = toDate;
    this.toolbar = toolbar;
    this.tvTotalKm = tvTotalKm;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SenseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SenseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root. Passing the parent still
    // gives the root matching layout params.
    View root = inflater.inflate(R.layout.activity_xgen_sense, parent, false);
    // If the flag is true, parent must not be null, or addView throws before any binding work.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout that contains every id below.
   */
  public static SenseBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break carries id out of the block unchanged, so the throw below reports the view that
    // was searched for last.
    missingId: {
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar =
          (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.fromDate;
      Button fromDate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fromDate == null) {
        break missingId;
      }

      id = R.id.no_found;
      TextView noFound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noFound == null) {
        break missingId;
      }

      id = R.id.rvList;
      EmptyRecyclerView rvList = (EmptyRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.searchUserLocation;
      ImageButton searchUserLocation = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (searchUserLocation == null) {
        break missingId;
      }

      id = R.id.spinnerEmails;
      Spinner spinnerEmails = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerEmails == null) {
        break missingId;
      }

      id = R.id.toDate;
      Button toDate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (toDate == null) {
        break missingId;
      }

      // A framework android.widget.Toolbar with this id would fail this cast, since the imported
      // Toolbar is the appcompat class.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTotalKm;
      TextView tvTotalKm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalKm == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Called only after the null check, so the nested bind always receives a real view.
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      return new SenseBinding((FrameLayout) rootView, collapsingToolbar, fromDate, noFound, rvList,
          searchUserLocation, spinnerEmails, toDate, toolbar, tvTotalKm, binding_progress);
    }
    // If toolbar is absent, the first seven lookups succeed and id is R.id.toolbar, so the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
