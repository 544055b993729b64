/*
 * Binds the single required child of the fragment_payments_fragment_dialog layout to a typed
 * field. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * navigation_container and either returns a binding holding it with the KeyInputReadyFrameLayout
 * root, or throws NullPointerException naming the id.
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
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;

/**
 * The constructor is private and called only from bind, so both fields always come from one
 * inflated tree.
 */
public final class FragmentPaymentsFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final KeyInputReadyFrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentPaymentsFragmentDialogBinding(@NonNull KeyInputReadyFrameLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public KeyInputReadyFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentsFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentsFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout parameters.
    // Attaching happens separately below, so a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_payments_fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentsFragmentDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // The layout's root must itself be a KeyInputReadyFrameLayout; any other root type makes
      // this cast throw ClassCastException.
      return new FragmentPaymentsFragmentDialogBinding((KeyInputReadyFrameLayout) rootView,
          navigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
