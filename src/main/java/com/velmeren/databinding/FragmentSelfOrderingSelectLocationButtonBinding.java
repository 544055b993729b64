/*
 * Wraps a layout whose root is a FrameLayout holding one ICButton, and exposes that button as a
 * typed field. Callers either inflate the layout through a LayoutInflater or pass an existing root
 * to bind. Both paths end in bind, which looks up the button by id. It then builds the holder, or
 * throws a NullPointerException that names the button's id if the button is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICButton;

public final class FragmentSelfOrderingSelectLocationButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ICButton buttonCategory;

  private FragmentSelfOrderingSelectLocationButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ICButton buttonCategory) {
    this.rootView = rootView;
    this.buttonCategory = buttonCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfOrderingSelectLocationButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfOrderingSelectLocationButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view; adding happens just below, and only on request, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_self_ordering_select_location_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfOrderingSelectLocationButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.buttonCategory;
      ICButton buttonCategory = ViewBindings.findChildViewById(rootView, id);
      if (buttonCategory == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; a root of any other type throws
      // ClassCastException here instead of returning a binding.
      return new FragmentSelfOrderingSelectLocationButtonBinding((FrameLayout) rootView,
          buttonCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
