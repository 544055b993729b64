/*
 * Binds the item_of_orders_discount layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up the divider and the two TextViews
 * under that root and keeps them with the root in final fields. Callers read the public fields
 * once either entry point returns; none of them is null, because bind throws rather than building
 * a holder with a view missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemOfOrdersDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView totalTextView;

  private ItemOfOrdersDiscountBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView nameTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.divider = divider;
    this.nameTextView = nameTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfOrdersDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrdersDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can take layout params from it without attaching,
    // which makes inflate return the item root rather than the parent. Attaching is done by hand
    // afterwards, and it needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_of_orders_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfOrdersDiscountBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break out of the labeled block it still names the
    // first view that was not found. With both divider and nameTextView absent, the message
    // reports divider.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemOfOrdersDiscountBinding((ConstraintLayout) rootView, divider, nameTextView,
          totalTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
