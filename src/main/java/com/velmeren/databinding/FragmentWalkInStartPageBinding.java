/*
 * Binds fragment_walk_in_start_page to checkInQueueContainer, startButton and welcomeTextView
 * under a LinearLayout root. inflate builds the layout and passes the root to bind. bind looks the
 * three views up in that order and builds the holder only when all are present. A missing one
 * stops the lookups and turns into a NullPointerException carrying its resource name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWalkInStartPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout checkInQueueContainer;

  @NonNull
  public final AppCompatButton startButton;

  @NonNull
  public final TextView welcomeTextView;

  /**
   * Private: bind calls it only once every required view is known to exist.
   */
  private FragmentWalkInStartPageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout checkInQueueContainer, @NonNull AppCompatButton startButton,
      @NonNull TextView welcomeTextView) {
    this.rootView = rootView;
    this.checkInQueueContainer = checkInQueueContainer;
    this.startButton = startButton;
    this.welcomeTextView = welcomeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInStartPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching, by delegating with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with layout params from parent, and added to parent below
    // only when attachToParent is true; a null parent then fails at addView.
    View root = inflater.inflate(R.layout.fragment_walk_in_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInStartPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Checked first, so if this and startButton are both absent the exception names
      // checkInQueueContainer.
      id = R.id.checkInQueueContainer;
      FrameLayout checkInQueueContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkInQueueContainer == null) {
        break missingId;
      }

      id = R.id.startButton;
      AppCompatButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.welcomeTextView;
      TextView welcomeTextView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextView == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; any other root type throws ClassCastException.
      return new FragmentWalkInStartPageBinding((LinearLayout) rootView, checkInQueueContainer,
          startButton, welcomeTextView);
    }
    // For example, a missing start button gives "Missing required view with ID:
    // com.velmeren:id/startButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
