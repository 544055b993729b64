/*
 * Inflates or wraps the fragment_inventory_toplevelmenus layout, whose RelativeLayout root must
 * contain a TwoWayView with id twoWayView. The inflate overloads pass the new tree to bind, which
 * either builds the binding or throws naming that id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;

public final class FragmentInventoryToplevelmenusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwoWayView twoWayView;

  private FragmentInventoryToplevelmenusBinding(@NonNull RelativeLayout rootView,
      @NonNull TwoWayView twoWayView) {
    this.rootView = rootView;
    this.twoWayView = twoWayView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryToplevelmenusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryToplevelmenusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so bind gets the root view rather than
    // the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_inventory_toplevelmenus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryToplevelmenusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With a single required child, any missing-view exception from this method names twoWayView.
    missingId: {
      id = R.id.twoWayView;
      TwoWayView twoWayView = ViewBindings.findChildViewById(rootView, id);
      if (twoWayView == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast with a ClassCastException.
      return new FragmentInventoryToplevelmenusBinding((RelativeLayout) rootView, twoWayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
