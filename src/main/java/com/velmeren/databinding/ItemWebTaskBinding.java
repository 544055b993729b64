/*
 * Gives typed access to the views of the item_web_task layout: a name text view, a state text view
 * and two progress bars. The inflate methods load the layout and pass its LinearLayout root to
 * bind. bind finds the four views in a fixed order or throws on the first one missing. The object
 * then holds these references, and getRoot exposes the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemWebTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTextView;

  /**
   * Both progressBar and roundProgressBar are required. A layout holding only one of them fails in
   * bind.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar roundProgressBar;

  @NonNull
  public final TextView stateTextView;

  private ItemWebTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTextView,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar roundProgressBar,
      @NonNull TextView stateTextView) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.progressBar = progressBar;
    this.roundProgressBar = roundProgressBar;
    this.stateTextView = stateTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns the layout's root. With true it would return the
    // parent.
    View root = inflater.inflate(R.layout.item_web_task, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is nameTextView, progressBar, roundProgressBar, stateTextView. A root missing only
    // stateTextView passes three lookups and leaves with id set to R.id.stateTextView.
    missingId: {
      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Cast to ProgressBar on assignment. A view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.roundProgressBar;
      ProgressBar roundProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (roundProgressBar == null) {
        break missingId;
      }

      id = R.id.stateTextView;
      TextView stateTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTextView == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ItemWebTaskBinding((LinearLayout) rootView, nameTextView, progressBar,
          roundProgressBar, stateTextView);
    }
    // Reached only through break, with id set to the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
