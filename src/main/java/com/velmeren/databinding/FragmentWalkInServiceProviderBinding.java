/*
 * Binds fragment_walk_in_service_provider to a RecyclerView, a button and a wait container under a
 * LinearLayout root. inflate builds the layout and passes the root to bind. bind resolves
 * guestsRecyclerView, next_button and waitContainer in that order, and constructs the holder only
 * when all three are found. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWalkInServiceProviderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView guestsRecyclerView;

  /**
   * Resolved from the id next_button. The sub-contact binding reads the same id into its own
   * nextButton field.
   */
  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final LinearLayout waitContainer;

  /**
   * Private, so instances come only from bind after all three views were found.
   */
  private FragmentWalkInServiceProviderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView guestsRecyclerView, @NonNull AppCompatButton nextButton,
      @NonNull LinearLayout waitContainer) {
    this.rootView = rootView;
    this.guestsRecyclerView = guestsRecyclerView;
    this.nextButton = nextButton;
    this.waitContainer = waitContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInServiceProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInServiceProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply layout params without adding the root. The add happens
    // below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_walk_in_service_provider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInServiceProviderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.guestsRecyclerView;
      RecyclerView guestsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (guestsRecyclerView == null) {
        break missingId;
      }

      id = R.id.next_button;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.waitContainer;
      LinearLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have passed.
      return new FragmentWalkInServiceProviderBinding((LinearLayout) rootView, guestsRecyclerView,
          nextButton, waitContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
