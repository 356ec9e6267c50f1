/*
 * Holds typed references to the views of the activity_add_note layout so callers reach them
 * without repeated lookups. Either inflate overload creates the root and then passes it to bind.
 * bind looks up each required child by id, wraps the included progress view in its own
 * ProgressViewBinding, and hands everything to the private constructor. All fields are final and
 * set once there, so an instance exists only after every lookup has succeeded. A missing child
 * stops construction with a NullPointerException naming the absent id, and a root that is not a
 * FrameLayout fails on the cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
/**
 * Use the static factory methods to create instances of this class.
 *
 * Use the {@link #inflate} methods to inflate and bind the views, optionally attaching them to a
 * parent view.
 *
 * Use {@link #bind} if the views have been inflated separately from this class.
 */
public final class AddNoteBinding {
  /**
   * The same view that was passed to bind, cast to FrameLayout, and returned unchanged by getRoot.
   */
  private final FrameLayout rootView;

  public final AppCompatEditText etInput;

  /**
   * Kept as a plain View because bind does no cast for R.id.line, so a view of any class with that
   * id is accepted.
   */
  public final View line;

  public final RecyclerView noteHistoryList;

  public final ImageButton sendButton;

  public final SwipeRefreshLayout swipeRefresh;

  public final RelativeLayout textSend;

  /**
   * A binding for the included view with id view_progress rather than the raw view, so its
   * children are reached through this object.
   */
  public final ProgressViewBinding progress;

  private AddNoteBinding(FrameLayout rootView, AppCompatEditText etInput,
      View line, RecyclerView noteHistoryList, ImageButton sendButton,
      SwipeRefreshLayout swipeRefresh, RelativeLayout textSend,
      ProgressViewBinding progress) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.line = line;
    this.noteHistoryList = noteHistoryList;
    this.sendButton = sendButton;
    this.swipeRefresh = swipeRefresh;
    this.textSend = textSend;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AddNoteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AddNoteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Attaching is done
    // separately below so that bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_add_note, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws. The one-argument
    // overload passes false, so it never reaches this line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout holding every id below. A child whose class does not match its
   * cast throws ClassCastException at that cast.
   */
  public static AddNoteBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves the block with id still holding the id just searched for, so the code
    // after the block can name it. The return inside the block is the only way out on success.
    missingId: {
      id = R.id.etInput;
      AppCompatEditText etInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.noteHistoryList;
      RecyclerView noteHistoryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (noteHistoryList == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageButton sendButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textsend;
      RelativeLayout textSend = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (textSend == null) {
        break missingId;
      }

      id = R.id.view_progress;
      // Looked up as a plain View and wrapped only after the null check, so
      // ProgressViewBinding.bind is never handed null.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      return new AddNoteBinding((FrameLayout) rootView, etInput, line, noteHistoryList, sendButton,
          swipeRefresh, textSend, binding_progress);
    }
    // If sendButton is absent, the first three lookups succeed and id equals R.id.sendButton here.
    // getResourceName then gives its full name, in the form package:id/sendButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
