/*
 * Binds the fragment_waiting_display_signature layout to a typed holder exposing its FrameLayout
 * root and the WaitingSignatureView inside it. Both inflate overloads funnel into bind, so views
 * inflated here and views passed in from elsewhere are checked the same way: the signature view
 * must exist beneath the root, and the root must be a FrameLayout.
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
import com.velmeren.UI.Shared.Signature.WaitingSignatureView;

public final class FragmentWaitingDisplaySignatureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WaitingSignatureView signatureView;

  private FragmentWaitingDisplaySignatureBinding(@NonNull FrameLayout rootView,
      @NonNull WaitingSignatureView signatureView) {
    this.rootView = rootView;
    this.signatureView = signatureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingDisplaySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingDisplaySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_waiting_display_signature, parent, false);
    if (attachToParent) {
      // parent is dereferenced only when attachToParent is true, so a null parent works as long as
      // attaching is not requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingDisplaySignatureBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.signatureView;
      // The generic lookup casts to WaitingSignatureView here; a different view class under the
      // same id throws ClassCastException rather than being reported as missing.
      WaitingSignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      return new FragmentWaitingDisplaySignatureBinding((FrameLayout) rootView, signatureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
