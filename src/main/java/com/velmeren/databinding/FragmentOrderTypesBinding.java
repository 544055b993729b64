/*
 * Binds the fragment_order_types layout, whose LinearLayout root holds one required GridView, to
 * typed fields. Both inflate overloads delegate to bind, which throws NullPointerException naming
 * the ID when the grid is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentOrderTypesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView orderTypesGrid;

  private FragmentOrderTypesBinding(@NonNull LinearLayout rootView,
      @NonNull GridView orderTypesGrid) {
    this.rootView = rootView;
    this.orderTypesGrid = orderTypesGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachment follows the caller's flag; a true flag with a null
    // parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_order_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderTypesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.order_types_grid;
      // The search starts at the root's children, so the root LinearLayout itself can never match
      // this ID.
      GridView orderTypesGrid = ViewBindings.findChildViewById(rootView, id);
      if (orderTypesGrid == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a non-LinearLayout root throws ClassCastException
      // rather than the missing-view message.
      return new FragmentOrderTypesBinding((LinearLayout) rootView, orderTypesGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
