/*
 * Binds fragment_walk_in_sub_contact, the only one of these bindings with a ScrollView root, to
 * nextButton, resultContainer and subCustomerListContainer. inflate builds the layout and calls
 * bind. bind resolves the three children in that order and creates the holder only when all are
 * present; the first missing one is named in a NullPointerException.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWalkInSubContactBinding implements ViewBinding {
  /**
   * ScrollView rather than LinearLayout, so getRoot gives callers that type without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final LinearLayout resultContainer;

  @NonNull
  public final FrameLayout subCustomerListContainer;

  /**
   * Private: only bind constructs it, after all three lookups succeeded.
   */
  private FragmentWalkInSubContactBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton nextButton, @NonNull LinearLayout resultContainer,
      @NonNull FrameLayout subCustomerListContainer) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.resultContainer = resultContainer;
    this.subCustomerListContainer = subCustomerListContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInSubContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInSubContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during detached inflation. The root is added to parent only
    // when attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_walk_in_sub_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInSubContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Uses the id next_button, the same id the service provider binding reads; the lookup stays
      // inside this root.
      id = R.id.next_button;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.resultContainer;
      LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.subCustomerListContainer;
      FrameLayout subCustomerListContainer = ViewBindings.findChildViewById(rootView, id);
      if (subCustomerListContainer == null) {
        break missingId;
      }

      // The cast requires a ScrollView root. A LinearLayout root, as in the other bindings, would
      // throw ClassCastException here.
      return new FragmentWalkInSubContactBinding((ScrollView) rootView, nextButton, resultContainer,
          subCustomerListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
