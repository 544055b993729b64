/*
 * Gives typed access to the print bills dialog layout: a FrameLayout root holding a FrameLayout
 * named navigationContainer. Both inflate overloads end in bind, which resolves
 * navigationContainer by id and builds the binding, or throws NullPointerException naming the id
 * when that view is absent.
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

public final class FragmentPrintBillsFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentPrintBillsFragmentDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintBillsFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintBillsFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from parent while still returning the root itself for bind.
    View root = inflater.inflate(R.layout.fragment_print_bills_fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintBillsFragmentDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      // The printable container binding also looks up R.id.navigation_container. Each binding
      // searches only under its own root, so the two lookups do not see each other's views.
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another class makes bind throw
      // ClassCastException rather than the missing-view error.
      return new FragmentPrintBillsFragmentDialogBinding((FrameLayout) rootView,
          navigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With one lookup, this always names navigation_container.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
