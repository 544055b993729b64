/*
 * Wraps the item_order_bill layout, whose root is a FrameLayout and which has no bound child
 * views. The binding only carries the root, which callers reach through getRoot.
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

public final class ItemOrderBillBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemOrderBillBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params to the root without attaching it. Attachment happens through
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_order_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBillBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this check is what keeps a null root from yielding a holder
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException.
    return new ItemOrderBillBinding((FrameLayout) rootView);
  }
}
