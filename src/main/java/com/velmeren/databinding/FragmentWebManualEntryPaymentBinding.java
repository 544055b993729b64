/*
 * Wraps the manual web-entry payment layout and exposes only its root, since it names no child
 * views. Both inflate methods end in bind, which rejects a null root and casts it to
 * ConstraintLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FragmentWebManualEntryPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentWebManualEntryPaymentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebManualEntryPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebManualEntryPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so bind gets the layout root. Any attaching is
    // done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_web_manual_entry_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebManualEntryPaymentBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail here, so a null root is the only input rejected, with an
    // exception naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentWebManualEntryPaymentBinding((ConstraintLayout) rootView);
  }
}
