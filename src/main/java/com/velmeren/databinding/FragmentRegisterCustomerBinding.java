/*
 * Binds the register customer layout to typed fields: a FrameLayout root wrapping a single
 * FrameLayout placeholder. inflate builds the tree and bind looks for the placeholder, returning a
 * binding only when it is found and throwing otherwise.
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

public final class FragmentRegisterCustomerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout registerCustomersPlaceholder;

  private FragmentRegisterCustomerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout registerCustomersPlaceholder) {
    this.rootView = rootView;
    this.registerCustomersPlaceholder = registerCustomersPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. When attachToParent is true, the
    // root is added as the parent's last child, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_register_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterCustomerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup can fail, so any exception from bind always names
      // register_customers_placeholder.
      id = R.id.register_customers_placeholder;
      FrameLayout registerCustomersPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (registerCustomersPlaceholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentRegisterCustomerBinding((FrameLayout) rootView,
          registerCustomersPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
