/*
 * Inflates or wraps the tip adjustment layout and returns typed references to its LinearLayout
 * root, a FrameLayout container and two TextViewFormItems. Both inflate paths finish in bind,
 * which checks the three children in a fixed order and throws at the first one it cannot find,
 * naming that view's resource, so no field of a returned binding is null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentTipAdjustmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final TextViewFormItem paymentDescriptionItem;

  @NonNull
  public final TextViewFormItem tipAmountItem;

  private FragmentTipAdjustmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout numpadContainer,
      @NonNull TextViewFormItem paymentDescriptionItem,
      @NonNull TextViewFormItem tipAmountItem) {
    this.rootView = rootView;
    this.numpadContainer = numpadContainer;
    this.paymentDescriptionItem = paymentDescriptionItem;
    this.tipAmountItem = tipAmountItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params during inflation, and attaching follows from the flag,
    // so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.fragment_tip_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipAdjustmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set just before each search, a break leaves it naming the first missing view.
    // For example, with paymentDescriptionItem and tipAmountItem both absent, the message names
    // paymentDescriptionItem, since numpadContainer is found first and the lookup stops at the
    // second.
    missingId: {
      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.paymentDescriptionItem;
      TextViewFormItem paymentDescriptionItem = ViewBindings.findChildViewById(rootView, id);
      if (paymentDescriptionItem == null) {
        break missingId;
      }

      id = R.id.tipAmountItem;
      TextViewFormItem tipAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (tipAmountItem == null) {
        break missingId;
      }

      // This line runs only after all three lookups succeed, and it assumes a LinearLayout root,
      // otherwise it throws ClassCastException.
      return new FragmentTipAdjustmentBinding((LinearLayout) rootView, numpadContainer,
          paymentDescriptionItem, tipAmountItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
