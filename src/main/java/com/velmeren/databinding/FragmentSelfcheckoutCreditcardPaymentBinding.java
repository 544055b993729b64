/*
 * Wraps a layout whose root is a FrameLayout and exposes no child views, so binding only checks
 * the root and casts it. Inflating still goes through bind, and no child lookup ever runs, so the
 * layout's contents are not checked here.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FragmentSelfcheckoutCreditcardPaymentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSelfcheckoutCreditcardPaymentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutCreditcardPaymentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutCreditcardPaymentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the view is added to parent below, and only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_creditcard_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutCreditcardPaymentBinding bind(@NonNull View rootView) {
    // Annotations do not stop null at run time, so this check turns a null root into a
    // NullPointerException with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new FragmentSelfcheckoutCreditcardPaymentBinding((FrameLayout) rootView);
  }
}
