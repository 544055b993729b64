/*
 * Binds the fragment_order_type_container layout, a FrameLayout root with one required FrameLayout
 * child, to typed fields. Either inflate overload ends in bind, which looks the child up by ID and
 * throws, naming that ID, if it is absent.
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

public final class FragmentOrderTypeContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout orderTypeContainer;

  private FragmentOrderTypeContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout orderTypeContainer) {
    this.rootView = rootView;
    this.orderTypeContainer = orderTypeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderTypeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderTypeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from parent without
    // adding the view; the add happens below only when asked.
    View root = inflater.inflate(R.layout.fragment_order_type_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderTypeContainerBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup can fail here, so a break always leaves id at R.id.order_type_container.
    missingId: {
      id = R.id.order_type_container;
      FrameLayout orderTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeContainer == null) {
        break missingId;
      }

      // orderTypeContainer is found among the root's descendants, so it is a different view from
      // the root even though both are FrameLayouts.
      return new FragmentOrderTypeContainerBinding((FrameLayout) rootView, orderTypeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
