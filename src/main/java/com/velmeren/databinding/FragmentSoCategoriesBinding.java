/*
 * Binds the categories layout, made of a LinearLayout root, a back control that is itself a
 * LinearLayout, and a TwoWayView. Callers reach all of these through bind after inflate creates
 * the tree. Holding them in final fields lets callers use each view without repeating the lookups.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;

public final class FragmentSoCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoriesBackButton;

  @NonNull
  public final TwoWayView twoWayView;

  private FragmentSoCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoriesBackButton, @NonNull TwoWayView twoWayView) {
    this.rootView = rootView;
    this.categoriesBackButton = categoriesBackButton;
    this.twoWayView = twoWayView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only provides layout params; addView attaches the root
    // afterwards and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_so_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoCategoriesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    // categoriesBackButton is checked before twoWayView, so if both are missing the error names
    // the back button.
    missingId: {
      id = R.id.categoriesBackButton;
      LinearLayout categoriesBackButton = ViewBindings.findChildViewById(rootView, id);
      if (categoriesBackButton == null) {
        break missingId;
      }

      id = R.id.twoWayView;
      TwoWayView twoWayView = ViewBindings.findChildViewById(rootView, id);
      if (twoWayView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new FragmentSoCategoriesBinding((LinearLayout) rootView, categoriesBackButton,
          twoWayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
